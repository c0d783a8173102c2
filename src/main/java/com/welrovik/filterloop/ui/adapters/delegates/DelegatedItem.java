package com.welrovik.filterloop.ui.adapters.delegates;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.welrovik.ultralabtools.models.Price;

/**
 * An item of a mixed list (TrendsAdapter): it names its own layout and view type and binds its
 * own view. View types 1 and 2 are BaseAdapter's footer and header codes, so items must not use
 * them.
 */
public interface DelegatedItem {
    @LayoutRes
    int layoutId();

    int itemViewType();

    void hold(View itemView);

    String getName();

    Price getPrice();

    void setPrice(Price price);

    boolean isSelected();

    void setSelected(boolean selected);
}
