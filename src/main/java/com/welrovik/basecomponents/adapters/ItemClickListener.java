package com.welrovik.basecomponents.adapters;

import android.view.View;

/**
 * Click listener for BaseAdapter items where only the click matters: long clicks do nothing
 * unless a subclass overrides them.
 */
public abstract class ItemClickListener<T> implements BaseAdapter.OnItemClickListener<T> {

    @Override
    public abstract void onItemClicked(T item, int position, View view);

    @Override
    public void onItemLongClicked(T item, int position, View view) {
    }
}
