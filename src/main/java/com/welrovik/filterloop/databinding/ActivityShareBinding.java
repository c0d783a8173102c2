/*
 * Exposes the sixteen child views of the activity_share layout, along with its ConstraintLayout
 * root, as final fields. These include share targets held in LinearLayouts, a WatermarkImageView
 * preview, a TabLayout, a watermark SwitchCompat and navigation and ad views. Static factories
 * inflate activity_share or attach to a view already built from it. Each path ends in
 * DataBindingUtil.inflate, or in the parent's bind, with that one layout id. The protected
 * constructor takes the resolved views from a subclass and stores them unchanged.
 */
package com.welrovik.filterloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.ui.view.WatermarkImageView;

public abstract class ActivityShareBinding extends ViewDataBinding {
  /**
   * Like every view field below, this is final and set only by the constructor, so the view it
   * refers to cannot be replaced after binding.
   */
  @NonNull
  public final AdView banner;

  @NonNull
  public final LinearLayout facebook;

  @NonNull
  public final LinearLayout instagram;

  @NonNull
  public final LinearLayout mail;

  @NonNull
  public final LinearLayout messenger;

  @NonNull
  public final LinearLayout more;

  @NonNull
  public final AppCompatImageView navigationBack;

  @NonNull
  public final AppCompatTextView navigationTitle;

  @NonNull
  public final WatermarkImageView previewImage;

  @NonNull
  public final LinearLayout print;

  @NonNull
  public final AppCompatTextView removeAds;

  @NonNull
  public final LinearLayout save;

  @NonNull
  public final TextView shareDone;

  @NonNull
  public final ConstraintLayout shareRoot;

  @NonNull
  public final TabLayout tabHost;

  @NonNull
  public final LinearLayout tumblr;

  @NonNull
  public final SwitchCompat watermakSwitch;

  /**
   * Stores the seventeen views in parameter order. Eight parameters are LinearLayout and two are
   * AppCompatTextView, so a subclass that passes them in the wrong order still compiles. The
   * result is, for example, a facebook field that holds the mail row.
   */
  protected ActivityShareBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AdView banner, LinearLayout facebook, LinearLayout instagram, LinearLayout mail,
      LinearLayout messenger, LinearLayout more, AppCompatImageView navigationBack,
      AppCompatTextView navigationTitle, WatermarkImageView previewImage, LinearLayout print,
      AppCompatTextView removeAds, LinearLayout save, TextView shareDone,
      ConstraintLayout shareRoot, TabLayout tabHost, LinearLayout tumblr,
      SwitchCompat watermakSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.facebook = facebook;
    this.instagram = instagram;
    this.mail = mail;
    this.messenger = messenger;
    this.more = more;
    this.navigationBack = navigationBack;
    this.navigationTitle = navigationTitle;
    this.previewImage = previewImage;
    this.print = print;
    this.removeAds = removeAds;
    this.save = save;
    this.shareDone = shareDone;
    this.shareRoot = shareRoot;
    this.tabHost = tabHost;
    this.tumblr = tumblr;
    this.watermakSwitch = watermakSwitch;
  }

  /**
   * Fills in the default component and otherwise behaves like the four-argument overload.
   */
  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the parentless variant below. Both resolve
   * R.layout.activity_share through DataBindingUtil.
   */
  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityShareBinding) DataBindingUtil.inflate(inflater, R.layout.activity_share, root, attachToRoot, component);
  }

  /**
   * Shortcut for inflating with no parent and the default component.
   */
  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and attachToRoot false. The ConstraintLayout root comes back detached and
   * without layout params from a container.
   */
  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ActivityShareBinding) DataBindingUtil.inflate(inflater, R.layout.activity_share, null, false, component);
  }

  public static ActivityShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view. The cast succeeds only if that view was inflated from activity_share.
   */
  public static ActivityShareBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityShareBinding)bind(component, view, R.layout.activity_share);
  }
}
