/*
 * Fills a horizontal strip of image-adjustment tools. The short constructor seeds twelve fixed
 * AdjustModel entries, each pairing a label, an icon and an AdjustMode, and AdjustViewHolder binds
 * them. Each item's selection state picks white or inactive colouring, and its paid flag shows or
 * hides a badge. One SpacesItemDecoration instance lives as long as the adapter; it is added to
 * the RecyclerView on attach and removed on detach, so its spacing is applied once per attachment.
 */
package com.welrovik.filterloop.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrovik.filterloop.R;
import com.welrovik.filterloop.models.AdjustModel;
import com.welrovik.ultralabtools.adapters.BaseAbstractAdapter;
import com.welrovik.ultralabtools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class AdjustAdapter extends BaseAbstractAdapter<AdjustModel> {

    /**
     * Field initializers run after the super constructor returns, so getContext() here reads
     * whatever the base constructor stored. The 8dp value becomes the decoration's base unit.
     */
    private SpacesItemDecoration decoration = new SpacesItemDecoration((int) Utils.dpToPx(8, getContext()));

    /**
     * Unlike the list-taking constructor, this one seeds the items itself, after super has set up
     * the base adapter.
     */
    public AdjustAdapter(int layoutID, Context context) {
        super(layoutID, context);
        addAll(populateMode());
    }

    @Override
    protected BaseAbstractAdapter<AdjustModel>.BaseRecycleViewHolder<AdjustModel> createViewHolder(View v) {
        return new AdjustViewHolder(v);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager(Context context) {
        // Turning off predictive item animations makes the layout manager skip the pre-layout pass
        // that add and remove animations would otherwise use.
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
        // The same instance is added here and removed on detach, so the offsets do not stack if
        // the adapter is attached again.
        recyclerView.addItemDecoration(decoration);

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(decoration);

    }

    /**
     * Takes the given list as it is; populateMode is not called, so the fixed modes are not added.
     */
    public AdjustAdapter(List<AdjustModel> originalItems, int layoutID, Context context) {
        super(originalItems, layoutID, context);
    }


    /**
     * Builds a new list on each call, and the order of the adds is the order of the strip.
     */
    private List<AdjustModel> populateMode() {
        List<AdjustModel> cropModeModels = new ArrayList<>();
        cropModeModels.add(new AdjustModel("Sharpen", R.drawable.ic_sharpen, AdjustModel.FilterAdjuster.AdjustMode.Sharpen));
        cropModeModels.add(new AdjustModel("Contrast", R.drawable.ic_contrast, AdjustModel.FilterAdjuster.AdjustMode.Contrast));
        cropModeModels.add(new AdjustModel("Brightness", R.drawable.ic_brightness, AdjustModel.FilterAdjuster.AdjustMode.Brightness));
        cropModeModels.add(new AdjustModel("Hue", R.drawable.ic_hue, AdjustModel.FilterAdjuster.AdjustMode.Hue));
        cropModeModels.add(new AdjustModel("Saturation", R.drawable.ic_saturation, AdjustModel.FilterAdjuster.AdjustMode.Saturation));
        cropModeModels.add(new AdjustModel("Exposure", R.drawable.ic_exposure, AdjustModel.FilterAdjuster.AdjustMode.Exposure));

        // The remaining modes are marked paid unless this is the "pro" build
        cropModeModels.add(new AdjustModel("Vignette", R.drawable.ic_vignet, AdjustModel.FilterAdjuster.AdjustMode.Vignette, !"free".equalsIgnoreCase("pro")));
        cropModeModels.add(new AdjustModel("Temperature", R.drawable.ic_temp, AdjustModel.FilterAdjuster.AdjustMode.Temperature, !"free".equalsIgnoreCase("pro")));
        cropModeModels.add(new AdjustModel("Tone", R.drawable.ic_tones, AdjustModel.FilterAdjuster.AdjustMode.Tone, !"free".equalsIgnoreCase("pro")));
        cropModeModels.add(new AdjustModel("Grain", R.drawable.ic_grain, AdjustModel.FilterAdjuster.AdjustMode.Vibrance, !"free".equalsIgnoreCase("pro")));
        cropModeModels.add(new AdjustModel("Curves", R.drawable.ic_curves, AdjustModel.FilterAdjuster.AdjustMode.Curves, !"free".equalsIgnoreCase("pro")));
        cropModeModels.add(new AdjustModel("SkinTone", R.drawable.ic_skin_tone, AdjustModel.FilterAdjuster.AdjustMode.SkinTone, !"free".equalsIgnoreCase("pro")));
        return cropModeModels;
    }


    /**
     * Binds one AdjustModel to a title, an icon and a paid badge, all looked up once when the
     * holder is created.
     */
    private class AdjustViewHolder extends BaseAbstractAdapter<AdjustModel>.BaseRecycleViewHolder<AdjustModel> {
        private View paid;
        private AutofitTextView filterTitle;
        private AppCompatImageView imageView;

        public AdjustViewHolder(View itemView) {
            super(itemView);
            filterTitle = (AutofitTextView) itemView.findViewById(R.id.filter_title);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.filter_preview);
            paid = itemView.findViewById(R.id.paid_indicator);
        }

        @Override
        public void hold(AdjustModel item, int position) {
            // Holders are recycled, so both branches set the title colour and the icon tint.
            // setColorFilter(0) sets a fully transparent tint, which hides the grey one left over
            // from an earlier unselected bind.
            if (item.isSelected()) {
                filterTitle.setTextColor(Color.WHITE);
                imageView.setColorFilter(0);
            } else {
                imageView.setColorFilter(getContext().getResources().getColor(R.color.inactive_text));
                filterTitle.setTextColor(getContext().getResources().getColor(R.color.inactive_text));
            }
            filterTitle.setText(item.getName().toUpperCase());
            imageView.setImageResource(item.getImage());
            // GONE frees the badge's space when the mode is not paid.
            paid.setVisibility(item.isPaid() ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * A non-static inner class, so getItemCount() below is the enclosing adapter's count. With a
     * space of 8dp, every item gets 16dp on its left and 8dp on its top and bottom. Only the last
     * position also gets 16dp on its right, so the strip ends with the same gap it starts with.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            outRect.left = space * 2;
            outRect.bottom = space;
            outRect.top = space;

            if (position == getItemCount() - 1) {
                outRect.right = space * 2;
            }
        }
    }
}
