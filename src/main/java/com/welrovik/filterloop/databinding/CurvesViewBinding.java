package com.welrovik.filterloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.ui.view.curves.CurvesView;

/**
 * Binding for R.layout.curves_view, the channel tabs over the curve editor; activity_edit includes it as curvesHost.
 */
public abstract class CurvesViewBinding extends ViewDataBinding {
  @NonNull
  public final CurvesView curvesView;

  @NonNull
  public final TabLayout rgbTab;

  protected CurvesViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      CurvesView curvesView, TabLayout rgbTab) {
    super(_bindingComponent, _root, _localFieldCount);
    this.curvesView = curvesView;
    this.rgbTab = rgbTab;
  }

  @NonNull
  public static CurvesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CurvesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (CurvesViewBinding)DataBindingUtil.inflate(inflater, R.layout.curves_view, root, attachToRoot, component);
  }

  @NonNull
  public static CurvesViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CurvesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (CurvesViewBinding)DataBindingUtil.inflate(inflater, R.layout.curves_view, null, false, component);
  }

  public static CurvesViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static CurvesViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (CurvesViewBinding)bind(component, view, R.layout.curves_view);
  }
}
