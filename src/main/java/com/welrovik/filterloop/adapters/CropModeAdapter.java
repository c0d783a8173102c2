/*
 * Shows crop mode names in a horizontal strip and marks the selected one with white text and a
 * visible indicator view. No items are seeded here; they come from the list-taking constructor or
 * from later base-adapter calls. A 24dp SpacesItemDecoration is attached with the adapter. On
 * detach it is removed before the base detach runs, the reverse of the order used on attach.
 */
package com.welrovik.filterloop.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrovik.filterloop.R;
import com.welrovik.filterloop.models.CropModeModel;
import com.welrovik.ultralabtools.adapters.BaseAbstractAdapter;
import com.welrovik.ultralabtools.utils.Utils;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CropModeAdapter extends BaseAbstractAdapter<CropModeModel> {

    /**
     * Here the spacing is 24dp and used as is, not doubled as in the other strips.
     */
    private SpacesItemDecoration decoration = new SpacesItemDecoration((int) (Utils.dpToPx(24, getContext())));

    public CropModeAdapter(List<CropModeModel> originalItems, int layoutID, Context context) {
        super(originalItems, layoutID, context);
    }

    public CropModeAdapter(int layoutID, Context context) {
        super(layoutID, context);
    }


    @Override
    protected BaseAbstractAdapter<CropModeModel>.BaseRecycleViewHolder<CropModeModel> createViewHolder(View v) {
        return new CropModeViewHolder(v);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(decoration);
        super.onDetachedFromRecyclerView(recyclerView);
    }


    /**
     * Binds one CropModeModel to its name label and a selection indicator.
     */
    private class CropModeViewHolder extends BaseAbstractAdapter<CropModeModel>.BaseRecycleViewHolder<CropModeModel> {
        private AutofitTextView name;
        private View indicator;

        public CropModeViewHolder(View itemView) {
            super(itemView);
            name = (AutofitTextView) itemView.findViewById(R.id.crop_mode_name);
            indicator=itemView.findViewById(R.id.indicator);
        }

        @Override
        public void hold(CropModeModel item, int position) {
            // Both branches set the colour and the indicator's visibility, so a recycled holder
            // carries nothing over from its last item.
            if (item.isSelected()) {
                name.setTextColor(Color.WHITE);
                indicator.setVisibility(View.VISIBLE);
            } else {
                name.setTextColor(getContext().getResources().getColor(R.color.inactive_text));
                // INVISIBLE rather than GONE keeps the indicator's space, so an item's size stays
                // the same as the selection moves.
                indicator.setVisibility(View.INVISIBLE);
            }
            name.setText(item.getName().toUpperCase());
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Only horizontal offsets are set. With 24dp, every item gets 24dp on its left and the
            // last one also gets 24dp on its right. RecyclerView zeroes the rect before each call,
            // so every other side stays 0.
            outRect.left = space;
            if (position == getItemCount() - 1)
                outRect.right = space;
        }
    }

}
