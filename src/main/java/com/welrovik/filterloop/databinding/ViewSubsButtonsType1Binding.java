package com.welrovik.filterloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovik.filterloop.R;

/**
 * Binding for the first subscription-buttons layout: the annual, weekly and lifetime plans.
 */
public abstract class ViewSubsButtonsType1Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout annually;

  @NonNull
  public final LinearLayout lifetime;

  @NonNull
  public final LinearLayout week;

  protected ViewSubsButtonsType1Binding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout annually, LinearLayout lifetime, LinearLayout week) {
    super(_bindingComponent, _root, _localFieldCount);
    this.annually = annually;
    this.lifetime = lifetime;
    this.week = week;
  }

  @NonNull
  public static ViewSubsButtonsType1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewSubsButtonsType1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ViewSubsButtonsType1Binding)DataBindingUtil.inflate(inflater, R.layout.view_subs_buttons_type_1, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSubsButtonsType1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewSubsButtonsType1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ViewSubsButtonsType1Binding)DataBindingUtil.inflate(inflater, R.layout.view_subs_buttons_type_1, null, false, component);
  }

  public static ViewSubsButtonsType1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ViewSubsButtonsType1Binding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ViewSubsButtonsType1Binding)bind(component, view, R.layout.view_subs_buttons_type_1);
  }
}
