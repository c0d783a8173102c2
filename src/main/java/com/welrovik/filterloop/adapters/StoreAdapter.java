/*
 * Lays out store items (StoreModel) in list rows by supplying a row holder that finds its views
 * through this app's layout ids and takes its colors from this app's resources. The inherited
 * adapter logic does the binding. This class plugs in only createViewHolder, and the holder's
 * initialize looks up each view through the matching get…Id override. Renaming a view in the row
 * layout therefore means changing that one getter. The label color getters return color resource
 * ids, while getItemBackground resolves item_back into a drawable.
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
import com.welrovik.ultralabtools.adapters.BaseAbstractStoreAdapter;
import com.welrovik.ultralabtools.models.StoreModel;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class StoreAdapter extends BaseAbstractStoreAdapter {

    private TransactionHandler handler;

    public StoreAdapter(List<StoreModel> originalItems, int layoutID, Context context, TransactionHandler handler) {
        super(originalItems, layoutID, context);
        this.handler = handler;
    }

    public StoreAdapter(int layoutID, Context context, TransactionHandler handler) {
        super(layoutID, context);
        this.handler = handler;
    }

    @Override
    protected BaseAbstractAdapter<StoreModel>.BaseRecycleViewHolder<StoreModel> createViewHolder(View v) {
        // Each inflated row view gets this file's holder, so the rows use the ids and colors below
        // instead of the parent's.
        return new ViewHolder(v);
    }

    @Override
    protected void trackTime(String item) {

    }

    private class ViewHolder extends StoreAdapter.StoreViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        protected void initialize(View itemView) {
            // The casts assume the row layout declares these ids as an ImageView and
            // AutofitTextViews. A wrong widget type throws ClassCastException, and an id missing
            // from the layout leaves the field null.
            image = (ImageView) itemView.findViewById(getImageId());
            title = (AutofitTextView) itemView.findViewById(getTitleId());
            size = (AutofitTextView) itemView.findViewById(getSizeId());
            author = (AutofitTextView) itemView.findViewById(getAuthorId());
            price = (AutofitTextView) itemView.findViewById(getPriceId());
        }

        @Override
        protected int getImageId() {
            return R.id.filter_image;
        }

        @Override
        protected int getTitleId() {
            return R.id.filters_title;
        }

        @Override
        protected int getSizeId() {
            return R.id.filters_size;
        }

        @Override
        protected int getAuthorId() {
            return R.id.filters_developer;
        }

        @Override
        protected int getPriceId() {
            return R.id.filters_price;
        }

        @Override
        protected Drawable getItemBackground() {
            // Each call builds a new ColorDrawable from item_back, resolved against the holder's
            // current context, so holders never share one drawable instance.
            return new ColorDrawable(getContext().getResources().getColor(R.color.item_back));
        }

        @Override
        protected int getColorLabelFree() {
            // This is a color resource id, not an ARGB value, and it must be resolved before use
            // as a color; the same holds for the three label getters below.
            return R.color.label_free;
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
    }
}
