/*
 * Exposes the views of the activity_gallery layout as typed, final fields and offers static
 * factories that either inflate that layout or attach to a view that already holds it. Every
 * inflate overload ends in DataBindingUtil.inflate with the same layout id. The shorter overloads
 * fill in the default component, or a null parent with attachToRoot false. Both bind overloads
 * take the same route for an existing view. A concrete subclass resolves the views and hands them
 * to the protected constructor in parameter order.
 */
package com.welrovik.filterloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.welrovik.filterloop.R;

public abstract class ActivityGalleryBinding extends ViewDataBinding {
  @NonNull
  public final AdView banner;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatTextView removeAds;

  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores each view exactly as the subclass passes it. The subclass must supply its casts in this
   * parameter order, because two views of a compatible type in swapped positions would compile but
   * land in the wrong fields.
   */
  protected ActivityGalleryBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AdView banner, TextView emptyView, RecyclerView list, ProgressBar progress,
      AppCompatTextView removeAds, CoordinatorLayout root, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.emptyView = emptyView;
    this.list = list;
    this.progress = progress;
    this.removeAds = removeAds;
    this.root = root;
    this.toolbar = toolbar;
  }

  /**
   * Passes the process-wide default component, so a caller without one gets the same result as the
   * four-argument form.
   */
  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityGalleryBinding) DataBindingUtil.inflate(inflater, R.layout.activity_gallery, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and attachToRoot false. The returned root is therefore detached and
   * has no layout params taken from a container, so the caller must add it somewhere.
   */
  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ActivityGalleryBinding) DataBindingUtil.inflate(inflater, R.layout.activity_gallery, null, false, component);
  }

  public static ActivityGalleryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Expects a view that was inflated from activity_gallery, since the result is cast to this type.
   * Unlike inflate, the result is not marked non-null.
   */
  public static ActivityGalleryBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityGalleryBinding)bind(component, view, R.layout.activity_gallery);
  }
}
