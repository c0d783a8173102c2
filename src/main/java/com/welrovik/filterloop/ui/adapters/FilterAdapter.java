/*
 * Shows filter thumbnails in a horizontal strip; each one runs a single FilterModel through a
 * GPUFilterTransformation over the same photo file. The photo path is shared adapter state, set
 * through setPhotoPath and read on every bind, so it has to be set before the first item is bound.
 * The selected item's title turns white and the others turn grey. As in the other strips, one
 * SpacesItemDecoration is added on attach and removed on detach.
 */
package com.welrovik.filterloop.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.welrovik.filterloop.R;
import com.welrovik.basecomponents.adapters.BaseAdapter;
import com.welrovik.basecomponents.utils.Utils;
import com.welrovik.ultralabtools.gpu.transformations.GPUFilterTransformation;
import com.welrovik.ultralabtools.models.FilterModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

public class FilterAdapter extends BaseAdapter<FilterModel> {

    private SpacesItemDecoration decoration = new SpacesItemDecoration((int) (Utils.dpToPx(8, getContext())));

    /**
     * Read by every FilterViewHolder.hold. Changing it only affects binds that run afterwards;
     * thumbnails already shown keep their image until they are rebound.
     */
    private String photoPath;

    public FilterAdapter(int layoutID, Context context) {
        super(layoutID, context);
    }


    public FilterAdapter(List<FilterModel> originalItems, int layoutID, Context context) {
        super(originalItems, layoutID, context);
    }


    @Override
    public void addAll(List<FilterModel> filterModelList) {
        super.addAll(filterModelList);
    }


    @Override
    protected BaseAdapter<FilterModel>.BaseRecycleViewHolder<FilterModel> createViewHolder(View v) {
        return new FilterViewHolder(v);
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

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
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


    /**
     * Binds one FilterModel to a title and a circular thumbnail rendered from the shared photo.
     */
    public class FilterViewHolder extends BaseAdapter<FilterModel>.BaseRecycleViewHolder<FilterModel> {
        private TextView filterTitle;
        private CircleImageView imageView;
        private ColorDrawable itemBack;
        /**
         * Computed once per holder from 48dp and used as the square decode size for the thumbnail.
         */
        private int itemHeight = (int) Utils.dpToPx(48, getContext());

        public FilterViewHolder(View itemView) {
            super(itemView);
            filterTitle = (TextView) itemView.findViewById(R.id.title);
            imageView = (CircleImageView) itemView.findViewById(R.id.image);
            // Built once per holder and reused as the Glide placeholder on every bind.
            itemBack = new ColorDrawable(getContext().getResources().getColor(R.color.item_back));
        }

        @Override
        public void hold(final FilterModel item, final int position) {
            if (item.isSelected()) {
                filterTitle.setTextColor(Color.WHITE);
            } else {
                filterTitle.setTextColor(getContext().getResources().getColor(R.color.inactive_text));
            }

            // Moves the title to the end of its parent's drawing order, so it is drawn over its
            // sibling views.
            filterTitle.bringToFront();
            filterTitle.setText(item.getName().toUpperCase().replaceAll("_", " "));

            // new File(null) throws NullPointerException, so photoPath must be set before any
            // bind.
            File file = new File(photoPath);
            // The signature adds the file's last-modified time to Glide's cache key, so once the
            // photo is rewritten the old filtered thumbnails are not reused; lastModified()
            // returns 0 when the file does not exist. dontAnimate drops the fade from placeholder
            // to result, and override sets the 48dp square size requested before the filter
            // transformation runs.
            Glide.with(getContext())
                    .load(file)
                    .apply(new RequestOptions()
                            .placeholder(itemBack)
                            .signature(new ObjectKey(String.valueOf(file.lastModified())))
                            .dontAnimate()
                            .override(itemHeight, itemHeight)
                            .transform(new GPUFilterTransformation(getContext(), item)))
                    .into(imageView);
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
            // With 8dp, every item gets 16dp on its left and 8dp on its top and bottom. Only the
            // last adapter position also gets 16dp on its right.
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
