/*
 * Binds CropModeModel items into a horizontal list: each row shows the mode's name in upper case.
 * The selected row gets white text and a visible indicator, while the others use the inactive
 * colour with the indicator hidden. Both constructors pass straight to BaseAdapter, which drives
 * creation through createViewHolder and getLayoutManager.
 */
package com.welrovik.filterloop.ui.adapters;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovik.basecomponents.adapters.BaseAdapter;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.models.CropModeModel;

import java.util.List;

public class CropModeAdapter extends BaseAdapter<CropModeModel> {
    public CropModeAdapter(List<CropModeModel> dataSet, @LayoutRes int resource, Context context) {
        super(dataSet, resource, context);
    }

    public CropModeAdapter(@LayoutRes int resource, Context context) {
        super(resource, context);
    }

    @Override
    protected BaseRecycleViewHolder<CropModeModel> createViewHolder(View view) {
        return new CropModeViewHolder(view);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager(Context context) {
        // The list is horizontal and not reversed, matching the strip that PreviewActivity scrolls
        // sideways to centre a tapped mode.
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    private class CropModeViewHolder extends BaseRecycleViewHolder<CropModeModel> {
        private AppCompatTextView name;
        private View indicator;

        public CropModeViewHolder(View view) {
            super(view);
            name = (AppCompatTextView) view.findViewById(R.id.crop_mode_name);
            indicator = view.findViewById(R.id.indicator);
        }

        @Override
        public void hold(CropModeModel item, int position) {
            if(item.isSelected()){
                name.setTextColor(0xFFFFFFFF);
                indicator.setVisibility(View.VISIBLE);
            }else{
                name.setTextColor(getContext().getResources().getColor(R.color.inactive_text));
                // INVISIBLE rather than GONE keeps the indicator's space, so rows do not change
                // size when the selection moves.
                indicator.setVisibility(View.INVISIBLE);
            }
            // The displayed name is upper-cased here, so the model's name stays as the mode's own
            // text.
            name.setText(item.getName().toUpperCase());
        }
    }
}
