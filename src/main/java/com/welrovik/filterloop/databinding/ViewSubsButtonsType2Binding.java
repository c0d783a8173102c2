/*
 * Holds typed references to six views of the view_subs_buttons_type_2 layout: four LinearLayout
 * views, a ViewFlipper and an AppCompatTextView. It builds them either from a layout inflater or
 * from a view that is already inflated. Each inflate overload ends in DataBindingUtil.inflate with
 * that layout id, and each bind overload ends in ViewDataBinding.bind, with the result cast to
 * this type. Overloads without a component use DataBindingUtil.getDefaultComponent(). The concrete
 * subclass passes the found views in through the protected constructor.
 */
package com.welrovik.filterloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovik.filterloop.R;

public abstract class ViewSubsButtonsType2Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout annually2;

  @NonNull
  public final LinearLayout annually3;

  @NonNull
  public final LinearLayout lifetime1;

  /**
   * The subclass fills this from binding slot 0, the one view that has no id entry in
   * sViewsWithIds.
   */
  @NonNull
  public final ViewFlipper morePlansFlipper;

  @NonNull
  public final AppCompatTextView otherPlans;

  @NonNull
  public final LinearLayout weekly2;

  protected ViewSubsButtonsType2Binding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout annually2, LinearLayout annually3, LinearLayout lifetime1,
      ViewFlipper morePlansFlipper, AppCompatTextView otherPlans, LinearLayout weekly2) {
    // _localFieldCount is the number of observable fields the binding watches, and the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.annually2 = annually2;
    this.annually3 = annually3;
    this.lifetime1 = lifetime1;
    this.morePlansFlipper = morePlansFlipper;
    this.otherPlans = otherPlans;
    this.weekly2 = weekly2;
  }

  @NonNull
  public static ViewSubsButtonsType2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewSubsButtonsType2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // When attachToRoot is true the new views are added to root; when it is false, root only
    // supplies layout parameters.
    return (ViewSubsButtonsType2Binding)DataBindingUtil.inflate(inflater, R.layout.view_subs_buttons_type_2, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSubsButtonsType2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewSubsButtonsType2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passes a null parent and false, so the views are inflated detached and get no layout
    // parameters from a parent.
    return (ViewSubsButtonsType2Binding)DataBindingUtil.inflate(inflater, R.layout.view_subs_buttons_type_2, null, false, component);
  }

  public static ViewSubsButtonsType2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ViewSubsButtonsType2Binding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view is expected to be the root of a view_subs_buttons_type_2 layout, whose id is passed
    // so the library can match it.
    return (ViewSubsButtonsType2Binding)bind(component, view, R.layout.view_subs_buttons_type_2);
  }
}
