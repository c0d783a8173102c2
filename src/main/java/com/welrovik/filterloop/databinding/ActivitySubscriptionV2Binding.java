/*
 * Exposes the views of the activity_subscription_v_2 layout as final fields, together with two
 * nested bindings for included button layouts. Static factories inflate that layout or bind an
 * existing view built from it, and each path uses the same layout id. The constructor stores the
 * views and registers both nested bindings with this one through setContainedBinding. The included
 * buttons are therefore tied to this parent rather than standing alone. view2 is typed as a plain
 * View, so only the View API is available on it.
 */
package com.welrovik.filterloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovik.filterloop.R;

public abstract class ActivitySubscriptionV2Binding extends ViewDataBinding {
  @NonNull
  public final ProgressBar buttonsProgress;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ViewFlipper offersFlipper;

  @NonNull
  public final AppCompatTextView privacy;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatTextView restore;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final FrameLayout subButtonsRoot;

  /**
   * Refers to a nested binding object rather than a view. Its own views are reached through this
   * field's members.
   */
  @NonNull
  public final ViewSubsButtonsType1Binding subsButtonsType1;

  @NonNull
  public final ViewSubsButtonsType2Binding subsButtonsType2;

  @NonNull
  public final View view2;

  /**
   * Stores the views in the order a subclass passes them. The two ProgressBar and two
   * AppCompatTextView parameters can be swapped without a compile error, so their order must match
   * the layout mapping.
   */
  protected ActivitySubscriptionV2Binding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ProgressBar buttonsProgress, AppCompatImageView close,
      RecyclerView list, ViewFlipper offersFlipper, AppCompatTextView privacy, ProgressBar progress,
      AppCompatTextView restore, ConstraintLayout root, FrameLayout subButtonsRoot,
      ViewSubsButtonsType1Binding subsButtonsType1, ViewSubsButtonsType2Binding subsButtonsType2,
      View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonsProgress = buttonsProgress;
    this.close = close;
    this.list = list;
    this.offersFlipper = offersFlipper;
    this.privacy = privacy;
    this.progress = progress;
    this.restore = restore;
    this.root = root;
    this.subButtonsRoot = subButtonsRoot;
    this.subsButtonsType1 = subsButtonsType1;
    // Each nested binding is registered right after it is stored, so it is linked to this parent
    // before the constructor returns.
    setContainedBinding(this.subsButtonsType1);
    this.subsButtonsType2 = subsButtonsType2;
    setContainedBinding(this.subsButtonsType2);
    this.view2 = view2;
  }

  /**
   * Fills in the default component and otherwise matches the four-argument overload.
   */
  @NonNull
  public static ActivitySubscriptionV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true, the tree joins root. With false, root only supplies layout params.
   */
  @NonNull
  public static ActivitySubscriptionV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivitySubscriptionV2Binding) DataBindingUtil.inflate(inflater, R.layout.activity_subscription_v_2, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubscriptionV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the ConstraintLayout root comes back detached.
   */
  @NonNull
  public static ActivitySubscriptionV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ActivitySubscriptionV2Binding) DataBindingUtil.inflate(inflater, R.layout.activity_subscription_v_2, null, false, component);
  }

  public static ActivitySubscriptionV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast requires that the view was inflated from activity_subscription_v_2. The result is not
   * annotated non-null.
   */
  public static ActivitySubscriptionV2Binding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (ActivitySubscriptionV2Binding)bind(component, view, R.layout.activity_subscription_v_2);
  }
}
