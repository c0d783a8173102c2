/*
 * Adapts the shared store-detail adapter to this app's layout: each StoreDetailModel row binds an
 * image and a name found through the ids given here, over a flat background colour. The
 * constructors pass straight through to BaseAbstractStoreInAdapter, and createViewHolder supplies
 * the app-specific holder.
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
import com.welrovik.ultralabtools.adapters.BaseAbstractStoreInAdapter;
import com.welrovik.ultralabtools.models.StoreDetailModel;

import java.util.List;

public class StoreInAdapter extends BaseAbstractStoreInAdapter {
    public StoreInAdapter(List<StoreDetailModel> dataSet, @LayoutRes int resource, Context context) {
        super(dataSet, resource, context);
    }

    public StoreInAdapter(@LayoutRes int resource, Context context) {
        super(resource, context);
    }

    @Override
    protected BaseRecycleViewHolder<StoreDetailModel> createViewHolder(View view) {
        return new ViewHolder(view);
    }

    private class ViewHolder extends StoreInViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected int getImageId() {
            return R.id.detail_filter_image;
        }

        @Override
        protected int getTitleId() {
            return R.id.detail_filter_name;
        }

        protected void initialize(View v) {
            // The inherited image and name fields are looked up through getImageId and getTitleId,
            // so each id is declared only once.
            image = (ImageView) v.findViewById(getImageId());
            name = (AppCompatTextView) v.findViewById(getTitleId());
        }

        protected Drawable getItemBackground() {
            // A new ColorDrawable is made on each call from the same item background colour that
            // StoreAdapter uses.
            return new ColorDrawable(getContext().getResources().getColor(R.color.item_back));
        }
    }
}
