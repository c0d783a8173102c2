/*
 * Shows textures as a horizontal strip that can start with a custom tile standing for a photo
 * picked from the gallery. When isTexture is true, the constructor adds one TextureModel reset to
 * that custom state, and resetCustom later returns it to the blank state. FilterViewHolder makes
 * the custom tile twice as wide as the 50 dp item height and restores the layout width for other
 * items. It loads previews through Glide at 50 by 50 dp and shows the texture name on the selected
 * item. The adapter adds its spacing decoration when attached to a RecyclerView and removes it
 * when detached.
 */
package com.welrovik.filterloop.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.models.TextureModel;
import com.welrovik.ultralabtools.adapters.BaseAbstractAdapter;
import com.welrovik.ultralabtools.utils.Utils;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class TexturesAdapter extends BaseAbstractAdapter<TextureModel> {
    /**
     * The same instance is passed to add and remove, so detaching removes exactly the decoration
     * that attaching added.
     */
    private  SpacesItemDecoration decoration;


    public TexturesAdapter(int layoutID, Context context) {
        // With the flag false, the strip starts without the custom tile.
        this(layoutID,context,false);

    }
    public TexturesAdapter(int layoutID, Context context,boolean isTexture) {
        super(layoutID, context);

       decoration = new SpacesItemDecoration((int) Utils.dpToPx(8, getContext()));

        if(isTexture){
            TextureModel model = new TextureModel();
            // The model is reset before it is added, so position 0 holds the placeholder from the
            // first bind.
            reset(model);
            add(model);
        }
    }
    /**
     * Uses the same 8 dp base spacing as the other constructors.
     */
    public TexturesAdapter(List<TextureModel> originalItems, int layoutID, Context context) {
        super(originalItems, layoutID, context);
        decoration = new SpacesItemDecoration((int) Utils.dpToPx(8, getContext()));
    }

    @Override
    public void addAll(List<TextureModel> list) {
        super.addAll(list);
    }

    @Override
    protected BaseAbstractAdapter<TextureModel>.BaseRecycleViewHolder<TextureModel> createViewHolder(View v) {
        return new FilterViewHolder(v);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager(Context context) {
        // Items run left to right without reversing, and predictive item animations are turned off
        // for this manager.
        return new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false){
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
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(decoration);
    }




    public void resetCustom(){
            // Only position 0 can be the custom tile. The count check keeps getItem(0) from
            // running on an empty list. The model changes in place, so the row shows the blank
            // state the next time it is bound.
            if(getItemCount() > 0 && getItem(0).isCustom())
                reset(getItem(0));

    }

    private void reset(TextureModel model){
        model.setName("ADD PHOTO FROM GALLERY");
        model.setFromAssets(false);
        model.setIsSelected(false);
        // A null path makes the holder show only the ct_drawable_back placeholder for this tile.
        model.setPath(null);
        model.setCustom(true);
    }




    public class FilterViewHolder extends BaseAbstractAdapter<TextureModel>.BaseRecycleViewHolder<TextureModel>{


        private ImageView imageView;
        private AutofitTextView texturesMode;
        private AppCompatImageView status;
        private AutofitTextView filterTitle;
        /**
         * This value is both the Glide target edge and half the custom tile width; for example, 50
         * dp gives a 100 dp wide custom tile.
         */
        private int itemHeight = (int) Utils.dpToPx(50,getContext());
        private Integer defaultWidth;


        public FilterViewHolder(View itemView) {
            super(itemView);
                filterTitle = (AutofitTextView) itemView.findViewById(R.id.filter_title);
                imageView = (ImageView) itemView.findViewById(R.id.filter_preview);
                texturesMode = (AutofitTextView) itemView.findViewById(R.id.textures_mode);
                status = (AppCompatImageView) itemView.findViewById(R.id.filter_status);

        }


        @Override
        public void hold(TextureModel data, int position) {
            // Holders are recycled, so the status icon is hidden first and shown again only in the
            // custom branch.
            status.setVisibility(View.GONE);
            final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The custom tile gets the doubled width; ordinary items get the width from the layout.
            if(layoutParams != null && defaultWidth == null)
                defaultWidth = layoutParams.width;
            if(data.isCustom()){
                if(layoutParams != null) {
                    layoutParams.width = 2 * itemHeight;
                    itemView.setLayoutParams(layoutParams);
                }

                if("free".equalsIgnoreCase("free")) {
                    status.setImageResource(R.drawable.status_locked);
                    status.setVisibility(View.VISIBLE);
                }
            }else if(layoutParams != null){
                layoutParams.width = defaultWidth;
                itemView.setLayoutParams(layoutParams);
            }

            // A selected item gets a white title and its texture name below it; others get the
            // inactive color and the mode label is hidden.
            if (data.isSelected()) {
                filterTitle.setTextColor(Color.WHITE);
                texturesMode.setVisibility(View.VISIBLE);
                texturesMode.setText(data.getTextureName());
            } else {
                filterTitle.setTextColor(getContext().getResources().getColor(R.color.inactive_text));
                texturesMode.setVisibility(View.GONE);
            }
            // For example, "old_paper" shows as "OLD PAPER". A null name throws
            // NullPointerException here.
            filterTitle.setText(data.getName().toUpperCase().replaceAll("_"," "));

            if(!data.isCustom()) {
                // Items from assets are loaded as a parsed Uri and others as a plain path string.
                // Both are decoded at itemHeight by itemHeight pixels.
                Glide.with(getContext())
                        .load(data.isFromAssets() ? Uri.parse(data.getPath()) : data.getPath())
                        .override(itemHeight, itemHeight)
                        .into(imageView);


            }else{
                // The placeholder is set first so that a recycled holder never keeps an earlier
                // image when the path is null. When a path exists, Glide replaces the placeholder
                // without a fade.
                imageView.setImageResource(R.drawable.ct_drawable_back);
                if(data.getPath() != null)
                    Glide.with(getContext())
                        .load(data.getPath())
                        .dontAnimate()
                        .override(itemHeight, itemHeight)
                        .into(imageView);
            }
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

            // For a view that is being removed, this returns RecyclerView.NO_POSITION, which is
            // -1. With an empty adapter, -1 equals getItemCount() - 1, so that view also gets the
            // right margin.
            int position = parent.getChildAdapterPosition(view);
            // For example, with space at 8 dp, each item gets 16 dp on its left and 8 dp above and
            // below. getItemCount refers to the enclosing adapter, because this is an inner class.
            outRect.left = space*2;
            outRect.bottom = space;
            outRect.top = space;

            // Right margin only after the last item
            if (position == getItemCount() - 1)
                outRect.right = space*2;
        }
    }
}
