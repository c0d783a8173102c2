/*
 * Shows StoreDetailModel entries as plain text rows made of a position, a pack name and a filter
 * name. The inherited adapter handles binding, and this class only maps those three text views to
 * its layout ids.
 */
package com.welrovik.filterloop.adapters;

import android.content.Context;
import android.view.View;

import com.welrovik.filterloop.R;
import com.welrovik.ultralabtools.adapters.BaseAbstractAdapter;
import com.welrovik.ultralabtools.adapters.BaseAbstractStoreInListAdapter;
import com.welrovik.ultralabtools.models.StoreDetailModel;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class StoreInListAdapter extends BaseAbstractStoreInListAdapter {



    public StoreInListAdapter(List<StoreDetailModel> originalItems, int layoutID, Context context) {
        super(originalItems, layoutID, context);
    }

    public StoreInListAdapter(int layoutID, Context context) {
        super(layoutID, context);
    }

    @Override
    protected BaseAbstractAdapter<StoreDetailModel>.BaseRecycleViewHolder<StoreDetailModel> createViewHolder(View v) {
        // Each row view gets the holder below, which supplies the text-row ids.
        return new ViewHolder(v);
    }


    private class ViewHolder extends StoreInListAdapter.StoreInListViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initialize(View itemView) {
            // All three views must be AutofitTextViews in the row layout, or the cast fails. The
            // position view goes into the inherited field named id.
            id = (AutofitTextView) itemView.findViewById(getPositionId());
            packName = (AutofitTextView) itemView.findViewById(getPackNameId());
            filterName = (AutofitTextView) itemView.findViewById(getFilterNameId());
        }
        @Override
        protected int getPositionId() {
            return R.id.position;
        }

        @Override
        protected int getPackNameId() {
            return R.id.pack_name;
        }

        @Override
        protected int getFilterNameId() {
            return R.id.filter_name;
        }


    }
}
