/*
 * Exposes the editing screen's views as final fields, together with two nested bindings for the
 * included curves and textures layouts. It offers the same inflate and bind factories, keyed on
 * R.layout.activity_edit. The constructor registers both nested bindings as contained, and the
 * subclass invalidates, checks and executes them together with its own state. Callers reach views
 * inside the included layouts through curvesHost and texturesControls rather than through fields
 * here.
 */
package com.welrovik.filterloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.ui.view.SeekBarView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public abstract class ActivityEditBinding extends ViewDataBinding {
    /**
     * Ad view; callers load or hide it themselves, since no binding expression touches it.
     */
    @NonNull
    public final AdView banner;
    /**
     * A binding for the included curves layout, not a view. The subclass observes it as local
     * field 1.
     */
    @NonNull
    public final CurvesViewBinding curvesHost;
    @NonNull
    public final RelativeLayout editRoot;
    @NonNull
    public final TabLayout editTypesTab;
    @NonNull
    public final AppCompatImageView filterApply;
    @NonNull
    public final AppCompatImageView filterCancel;
    /**
     * Typed as plain View, so callers can show, hide or position it without casting.
     */
    @NonNull
    public final View filterProgress;
    @NonNull
    public final AppCompatImageView filterTry;
    /**
     * GPUImage view that draws the image with its current filter applied.
     */
    @NonNull
    public final GPUImageView filteredView;
    @NonNull
    public final FrameLayout filtersViewParent;
    @NonNull
    public final ViewFlipper flipper;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final AppCompatImageView navigationBack;
    @NonNull
    public final AppCompatImageView navigationClose;
    @NonNull
    public final LinearLayout navigationView;
    @NonNull
    public final ImageView originalImage;
    @NonNull
    public final LinearLayout processingButtons;
    @NonNull
    public final AppCompatTextView removeAds;
    @NonNull
    public final LinearLayout revert;
    @NonNull
    public final AppCompatTextView revertCount;
    @NonNull
    public final SeekBarView seekBar;
    /**
     * A binding for the included textures layout, observed by the subclass as local field 0.
     */
    @NonNull
    public final TexturesControlsBinding texturesControls;

    /**
     * localFieldCount is 2 here, one observed slot for each included binding. The 2-suffixed
     * parameters keep clear of the field names.
     */
    protected ActivityEditBinding(DataBindingComponent component, View root, int localFieldCount, AdView banner2, CurvesViewBinding curvesHost2, RelativeLayout editRoot2, TabLayout editTypesTab2, AppCompatImageView filterApply2, AppCompatImageView filterCancel2, View filterProgress2, AppCompatImageView filterTry2, GPUImageView filteredView2, FrameLayout filtersViewParent2, ViewFlipper flipper2, LinearLayout linearLayout2, RecyclerView list2, AppCompatImageView navigationBack2, AppCompatImageView navigationClose2, LinearLayout navigationView2, ImageView originalImage2, LinearLayout processingButtons2, AppCompatTextView removeAds2, LinearLayout revert2, AppCompatTextView revertCount2, SeekBarView seekBar2, TexturesControlsBinding texturesControls2) {
        super(component, root, localFieldCount);
        this.banner = banner2;
        this.curvesHost = curvesHost2;
        // Marks the curves binding as contained by this one, so the data binding library handles
        // its rebinds as part of this binding. It must follow the field assignment because it
        // reads the field.
        setContainedBinding(this.curvesHost);
        this.editRoot = editRoot2;
        this.editTypesTab = editTypesTab2;
        this.filterApply = filterApply2;
        this.filterCancel = filterCancel2;
        this.filterProgress = filterProgress2;
        this.filterTry = filterTry2;
        this.filteredView = filteredView2;
        this.filtersViewParent = filtersViewParent2;
        this.flipper = flipper2;
        this.linearLayout = linearLayout2;
        this.list = list2;
        this.navigationBack = navigationBack2;
        this.navigationClose = navigationClose2;
        this.navigationView = navigationView2;
        this.originalImage = originalImage2;
        this.processingButtons = processingButtons2;
        this.removeAds = removeAds2;
        this.revert = revert2;
        this.revertCount = revertCount2;
        this.seekBar = seekBar2;
        this.texturesControls = texturesControls2;
        // Same registration for the textures binding, again after its field is set.
        setContainedBinding(this.texturesControls);
    }

    /**
     * Uses the default DataBindingComponent. A non-null root supplies layout parameters even when
     * attachToRoot is false.
     */
    @NonNull
    public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast holds because DataBindingUtil returns the binding class registered for
     * R.layout.activity_edit.
     */
    @NonNull
    public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityEditBinding) DataBindingUtil.inflate(inflater, R.layout.activity_edit, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the caller must attach the returned root, for example through
     * setContentView.
     */
    @NonNull
    public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (ActivityEditBinding) DataBindingUtil.inflate(inflater, R.layout.activity_edit, null, false, component);
    }

    public static ActivityEditBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a tree already inflated from activity_edit, including its two includes, without
     * inflating again.
     */
    public static ActivityEditBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (ActivityEditBinding) bind(component, view, R.layout.activity_edit);
    }
}
