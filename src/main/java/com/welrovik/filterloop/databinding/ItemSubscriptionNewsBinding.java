package com.welrovik.filterloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovik.filterloop.R;
import com.welrovik.filterloop.models.SubscriptionNewsModel;

/**
 * Binding for one subscription news card; its views have no ids and are filled from the news
 * variable, so the binding holds only that variable.
 */
public abstract class ItemSubscriptionNewsBinding extends ViewDataBinding {
  @Bindable
  protected SubscriptionNewsModel mNews;

  protected ItemSubscriptionNewsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setNews(@Nullable SubscriptionNewsModel news);

  @Nullable
  public SubscriptionNewsModel getNews() {
    return mNews;
  }

  @NonNull
  public static ItemSubscriptionNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSubscriptionNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ItemSubscriptionNewsBinding)DataBindingUtil.inflate(inflater, R.layout.item_subscription_news, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSubscriptionNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSubscriptionNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ItemSubscriptionNewsBinding)DataBindingUtil.inflate(inflater, R.layout.item_subscription_news, null, false, component);
  }

  public static ItemSubscriptionNewsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemSubscriptionNewsBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ItemSubscriptionNewsBinding)bind(component, view, R.layout.item_subscription_news);
  }
}
