/*
 * Adapts the shared store list adapter to this app's layout by supplying view ids, label colour
 * resources and the row background to its StoreViewHolder. The base holder drives binding: hold
 * delegates to it, and it calls initialize and these getters to find and style the row views. Both
 * constructors pass straight through to BaseAbstractStoreAdapter.
 */
package com.welrovik.filterloop.ui.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.welrovik.filterloop.R;
import com.welrovik.ultralabtools.adapters.BaseAbstractStoreAdapter;
import com.welrovik.ultralabtools.models.StoreModel;

import java.util.List;

public class StoreAdapter extends BaseAbstractStoreAdapter<StoreModel> {
    /**
     * This is overwritten on every createViewHolder call, so it refers only to the most recently
     * created holder.
     */
    private ViewHolder mViewHolder;

    @Override
    protected BaseRecycleViewHolder<StoreModel> createViewHolder(View view) {
        mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    public StoreAdapter(List<StoreModel> dataSet, @LayoutRes int resource, Context context) {
        super(dataSet, resource, context);
    }

    public StoreAdapter(@LayoutRes int resource, Context context) {
        super(resource, context);
    }

    private class ViewHolder extends StoreViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initialize(View v) {
            image = (ImageView) v.findViewById(getImageId());
            title = (AppCompatTextView) v.findViewById(getTitleId());
            size = (AppCompatTextView) v.findViewById(getSizeId());
            author = (AppCompatTextView) v.findViewById(getAuthorId());
            price = (AppCompatTextView) v.findViewById(getPriceId());
        }

        @Override
        protected Drawable getItemBackground() {
            // A new flat drawable is built in the app's item background colour on each call.
            return new ColorDrawable(getContext().getResources().getColor(R.color.item_back));
        }

        @Override
        protected int getColorLabelAction() {
            return R.color.label_action;
        }

        @Override
        protected int getColorLabelBuy() {
            return R.color.label_buy;
        }

        @Override
        protected int getColorLabelDownloaded() {
            return R.color.label_downloaded;
        }

        @Override
        protected int getColorLabelFree() {
            return R.color.label_free;
        }

        @Override
        public void hold(StoreModel item, int position) {
            super.hold(item, position);
        }

        @Override
        protected int getTitleId() {
            return R.id.filters_title;
        }

        @Override
        protected int getImageId() {
            return R.id.filter_image;
        }

        @Override
        protected int getAuthorId() {
            return R.id.filters_developer;
        }

        @Override
        protected int getSizeId() {
            return R.id.filters_size;
        }

        @Override
        protected int getPriceId() {
            return R.id.filters_price;
        }
    }
}
