/*
 * Exposes the views of the activity_preview layout as final fields: a CropImageView preview, a
 * list, back and apply icons, an ad banner and a remove-ads label under a LinearLayout root.
 * Static factories inflate the layout, or attach to a view that already contains it. Every inflate
 * overload reaches DataBindingUtil.inflate with R.layout.activity_preview. The shorter overloads
 * supply the default component, or a null parent that is not attached. A subclass supplies the
 * resolved views through the protected constructor.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.welrovik.filterloop.R;
import com.welrovik.ultralabtools.views.CropImageView;

public abstract class ActivityPreviewBinding extends ViewDataBinding {
  @NonNull
  public final AdView banner;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppCompatImageView navigationApply;

  @NonNull
  public final AppCompatImageView navigationBack;

  @NonNull
  public final CropImageView previewImage;

  @NonNull
  public final LinearLayout previewRoot;

  @NonNull
  public final AppCompatTextView removeAds;

  /**
   * Stores the views in the order they are passed. navigationApply and navigationBack share the
   * type AppCompatImageView, so a subclass that swaps those two arguments still compiles but wires
   * the icons backwards.
   */
  protected ActivityPreviewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AdView banner, RecyclerView list, AppCompatImageView navigationApply,
      AppCompatImageView navigationBack, CropImageView previewImage, LinearLayout previewRoot,
      AppCompatTextView removeAds) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.list = list;
    this.navigationApply = navigationApply;
    this.navigationBack = navigationBack;
    this.previewImage = previewImage;
    this.previewRoot = previewRoot;
    this.removeAds = removeAds;
  }

  /**
   * Delegates with the default component. Callers that need a custom component use the
   * four-argument form directly.
   */
  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true, the inflated tree is added to root. With false, root only supplies
   * layout params for the returned view.
   */
  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityPreviewBinding) DataBindingUtil.inflate(inflater, R.layout.activity_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the returned previewRoot is detached and its layout params are
   * not resolved against any container.
   */
  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ActivityPreviewBinding) DataBindingUtil.inflate(inflater, R.layout.activity_preview, null, false, component);
  }

  public static ActivityPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view came from activity_preview. The result is not annotated non-null,
   * unlike the inflate factories.
   */
  public static ActivityPreviewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityPreviewBinding)bind(component, view, R.layout.activity_preview);
  }
}
