/*
 * Exposes the views of the album screen layout as typed final fields and offers static factories
 * that produce them, either by inflating R.layout.activity_album or by wrapping a view already
 * inflated from it. Each factory passes that layout id to DataBindingUtil or ViewDataBinding.bind,
 * so the data binding library picks the concrete subclass that fills the fields.
 */
package com.welrovik.filterloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welrovik.filterloop.R;

public abstract class ActivityAlbumBinding extends ViewDataBinding {
    @NonNull
    public final AdView banner;
    @NonNull
    public final FloatingActionButton camera;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final LinearLayout errorView;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final AppCompatTextView removeAds;
    @NonNull
    public final AppCompatButton retry;
    /**
     * The layout's top-level view. The constructor's root parameter shadows this field, so its
     * value arrives as root2.
     */
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final Toolbar toolbar;

    /**
     * Stores the views the subclass has already located. localFieldCount is the number of observed
     * slots ViewDataBinding allocates, and the album subclass passes 0.
     */
    protected ActivityAlbumBinding(DataBindingComponent component, View root, int localFieldCount, AdView banner, FloatingActionButton camera, TextView emptyView, LinearLayout errorView, RecyclerView list, ProgressBar progress, AppCompatTextView removeAds, AppCompatButton retry, ConstraintLayout root2, Toolbar toolbar2) {
        super(component, root, localFieldCount);
        this.banner = banner;
        this.camera = camera;
        this.emptyView = emptyView;
        this.errorView = errorView;
        this.list = list;
        this.progress = progress;
        this.removeAds = removeAds;
        this.retry = retry;
        this.root = root2;
        this.toolbar = toolbar2;
    }

    /**
     * Uses the app-wide default DataBindingComponent. When attachToRoot is false, a non-null root
     * still supplies layout parameters for the new tree.
     */
    @NonNull
    public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast holds because DataBindingUtil returns the binding class registered for
     * R.layout.activity_album.
     */
    @NonNull
    public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityAlbumBinding) DataBindingUtil.inflate(inflater, R.layout.activity_album, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the caller must attach the returned root view, for example
     * through setContentView.
     */
    @NonNull
    public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (ActivityAlbumBinding) DataBindingUtil.inflate(inflater, R.layout.activity_album, null, false, component);
    }

    public static ActivityAlbumBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps an existing tree inflated from activity_album without inflating it again.
     */
    public static ActivityAlbumBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (ActivityAlbumBinding) bind(component, view, R.layout.activity_album);
    }
}
