/*
 * Exposes the three views of the banner layout, a container plus bannerClose and bannerGet, as
 * final fields. Static factories either inflate R.layout.activity_banner_pro or wrap a tree
 * already inflated from it. The layout id goes to the data binding library, which returns the
 * matching subclass.
 */
package com.welrovik.filterloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovik.filterloop.R;

public abstract class ActivityBannerProBinding extends ViewDataBinding {
    /**
     * The container the subclass takes from the root slot, so it is the layout's top-level view.
     */
    @NonNull
    public final LinearLayout banner;
    @NonNull
    public final AppCompatImageView bannerClose;
    @NonNull
    public final AppCompatTextView bannerGet;

    /**
     * Stores the located views. The 2-suffixed parameters keep clear of the field names, and the
     * subclass passes 0 for localFieldCount.
     */
    protected ActivityBannerProBinding(DataBindingComponent component, View root, int localFieldCount, LinearLayout banner2, AppCompatImageView bannerClose2, AppCompatTextView bannerGet2) {
        super(component, root, localFieldCount);
        this.banner = banner2;
        this.bannerClose = bannerClose2;
        this.bannerGet = bannerGet2;
    }

    /**
     * Uses the default DataBindingComponent. With attachToRoot true, the inflated banner is added
     * to root.
     */
    @NonNull
    public static ActivityBannerProBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBannerProBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityBannerProBinding) DataBindingUtil.inflate(inflater, R.layout.activity_banner_pro, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityBannerProBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Detached inflation: the caller attaches the returned root itself.
     */
    @NonNull
    public static ActivityBannerProBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (ActivityBannerProBinding) DataBindingUtil.inflate(inflater, R.layout.activity_banner_pro, null, false, component);
    }

    public static ActivityBannerProBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a tree already inflated from activity_banner_pro rather than inflating a new one.
     */
    public static ActivityBannerProBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (ActivityBannerProBinding) bind(component, view, R.layout.activity_banner_pro);
    }
}
