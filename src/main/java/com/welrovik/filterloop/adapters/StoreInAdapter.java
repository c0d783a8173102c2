/*
 * Shows StoreDetailModel entries in rows whose holder binds one image and one name view by the
 * detail layout's ids, and gives each row the item_back color as a background. The inherited
 * adapter does the binding; this class only chooses the holder and its ids.
 */
package com.welrovik.filterloop.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.welrovik.filterloop.R;
import com.welrovik.filterloop.fragments.TransactionHandler;
import com.welrovik.ultralabtools.adapters.BaseAbstractAdapter;
import com.welrovik.ultralabtools.adapters.BaseAbstractStoreInAdapter;
import com.welrovik.ultralabtools.models.StoreDetailModel;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class StoreInAdapter extends BaseAbstractStoreInAdapter {
    private TransactionHandler handler;

    public StoreInAdapter(List<StoreDetailModel> originalItems, int layoutID, Context context, TransactionHandler handler) {
        super(originalItems, layoutID, context);
        this.handler = handler;
    }

    public StoreInAdapter(int layoutID, Context context, TransactionHandler handler) {
        super(layoutID, context);
        this.handler = handler;
    }

    @Override
    protected void trackTime(String item) {}

    @Override
    protected BaseAbstractAdapter<StoreDetailModel>.BaseRecycleViewHolder<StoreDetailModel> createViewHolder(View v) {
        // Returns the holder below, which supplies this app's detail ids to the inherited binding
        // logic.
        return new ViewHolder(v);
    }

    private class ViewHolder extends StoreInAdapter.StoreInViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initialize(View itemView) {
            // Both views are found through the id getters below, so the layout ids change in one
            // place. A view type other than ImageView or AutofitTextView fails the cast with
            // ClassCastException.
            image = (ImageView) itemView.findViewById(getImageId());
            name = (AutofitTextView) itemView.findViewById(getTitleId());
        }

        @Override
        protected Drawable getItemBackground() {
            // A new ColorDrawable is built from item_back on every call, so rows do not share one
            // drawable.
            return new ColorDrawable(getContext().getResources().getColor(R.color.item_back));
        }

        @Override
        protected int getImageId() {
            return R.id.detail_filter_image;
        }

        @Override
        protected int getTitleId() {
            return R.id.detail_filter_name;
        }
    }
}
