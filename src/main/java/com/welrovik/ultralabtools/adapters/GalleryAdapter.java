/*
 * Adapts PhotoModel items to an image grid for BaseAbstractAdapter. getLayoutManager builds an
 * 8-span vertical grid in which positions 0 and 1 take 4 spans and every later position takes 2.
 * GalleryViewHolder sizes its Glide loads to match: a quarter of the screen width, doubled for
 * those first two. The SpacesItemDecoration is added when the adapter is attached to a
 * RecyclerView and removed when it is detached.
 */
package com.welrovik.ultralabtools.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrovik.ultralabtools.R;
import com.welrovik.ultralabtools.models.PhotoModel;
import com.welrovik.ultralabtools.utils.Utils;

import java.util.List;

public class GalleryAdapter extends BaseAbstractAdapter<PhotoModel> {

    private SpacesItemDecoration decoration;

    public GalleryAdapter(int layoutID, Context context) {
        super(layoutID, context);
        // 8 dp is passed through Utils.dpToPx and truncated to whole pixels.
        decoration = new SpacesItemDecoration((int) Utils.dpToPx(8, getContext()));
    }

    public GalleryAdapter(List<PhotoModel> data, int layoutID, Context context) {
        super(data, layoutID, context);
        decoration = new SpacesItemDecoration((int) Utils.dpToPx(8, getContext()));

    }

    @Override
    protected BaseRecycleViewHolder<PhotoModel> createViewHolder(View v) {
        return new GalleryViewHolder(v);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager(Context context) {
        // Eight spans let both the 4-span and the 2-span items divide a row evenly.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 8, GridLayoutManager.VERTICAL, false){
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };

        // the first two items take half a row, the rest a quarter
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 and 1 share the first row; from position 2 on, each row holds four
                // items.
                if (position < 2) {
                    return 4;
                }
                return 2;
            }
        });
        return layoutManager;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Pairing this with the removal on detach keeps a re-attach from adding the same
        // decoration a second time.
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(decoration);
    }

    private class GalleryViewHolder extends BaseRecycleViewHolder<PhotoModel> {

        private ColorDrawable itemBackground;
        private int height;
        private ImageView image;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            // A quarter of the screen width in pixels, so a screen 1080 px wide gives 270.
            height = (int) (GalleryAdapter.this.getContext().getResources().getDisplayMetrics().widthPixels * 0.25f);
            itemBackground = new ColorDrawable(getContext().getResources().getColor(R.color.cardview_dark_background));
        }

        @Override
        public void hold(PhotoModel item, int position) {
            int size = height;
            if (position < 2) {
                // The first two items get double the size, 540 in the example above, which matches
                // their half-row width.
                size += size;
            }
            // The placeholder is set before each load so a recycled view does not show its
            // previous photo while Glide loads.
            image.setImageDrawable(itemBackground);
            try {
                // override makes Glide decode at size by size pixels instead of full resolution.
                Glide.with(GalleryAdapter.this.getContext()).load(item.getUri()).override(size, size).into(image);
            } catch (Throwable throwable){
                // Any failure, including an OutOfMemoryError, is caught here; the placeholder
                // stays and garbage collection is requested.
                Runtime.getRuntime().gc();
            }
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        }
    }
}
