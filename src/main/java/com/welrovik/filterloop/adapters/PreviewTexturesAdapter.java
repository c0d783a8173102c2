/*
 * Works like the filter preview strip but for texture packs: a circular preview, an upper-cased
 * title and a status badge driven by pack state and price. Previews are always requested at a
 * fixed 48dp square, so Glide decodes a small bitmap sized for the thumbnail rather than the full
 * image. Asset or pre-installed packs load the preview as a parsed Uri, and the rest load it as
 * the raw string. One SpacesItemDecoration is added on attach and removed on detach.
 */
package com.welrovik.filterloop.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.models.TexturePackModel;
import com.welrovik.ultralabtools.adapters.BaseAbstractAdapter;
import com.welrovik.ultralabtools.models.AbstractPackModel;
import com.welrovik.ultralabtools.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class PreviewTexturesAdapter extends BaseAbstractAdapter<TexturePackModel> {
    /**
     * 8dp base unit; the horizontal gaps use twice this.
     */
    private SpacesItemDecoration decoration = new SpacesItemDecoration((int) (Utils.dpToPx(8, getContext())));

    public PreviewTexturesAdapter(int layoutID, Context context) {
        super(layoutID, context);
    }

    public PreviewTexturesAdapter(List<TexturePackModel> originalItems, int layoutID, Context context) {
        super(originalItems, layoutID, context);
    }

    @Override
    protected BaseAbstractAdapter<TexturePackModel>.BaseRecycleViewHolder<TexturePackModel> createViewHolder(View v) {
        return new PreviewTexturesViewHolder(v);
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
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(decoration);

    }

    /**
     * Binds one TexturePackModel to its title, a size-limited circular preview and a status badge.
     */
    public class PreviewTexturesViewHolder extends BaseAbstractAdapter<TexturePackModel>.BaseRecycleViewHolder<TexturePackModel> {
        private AutofitTextView filterTitle;
        private CircleImageView imageView;
        private AppCompatImageView status;
        /**
         * Computed once per holder from 48dp and passed to Glide's override as both width and
         * height.
         */
        private int itemHeight = (int) Utils.dpToPx(48, getContext());

        public PreviewTexturesViewHolder(View itemView) {
            super(itemView);
            filterTitle = (AutofitTextView) itemView.findViewById(R.id.filter_title);
            imageView = (CircleImageView) itemView.findViewById(R.id.filter_preview);
            status = (AppCompatImageView) itemView.findViewById(R.id.filter_status);
        }

        @Override
        public void hold(final TexturePackModel item, final int position) {
            // Same title rule as the filter strip: upper-cased, with each underscore turned into a
            // space.
            filterTitle.setText(item.getPackName().toUpperCase().replaceAll("_", " "));

            // Asset or pre-installed previews go through Uri.parse; the else branch hands Glide
            // the string unchanged. Both branches cap the decode at itemHeight square.
            if (item.isFromAssets() || item.getPackState() == AbstractPackModel.PackState.PRE_INSTALLED) {
                Glide.with(getContext())
                        .load(Uri.parse(item.getPreviewPhoto()))
                        .override(itemHeight, itemHeight)
                        .into(imageView);
            } else {
                Glide
                        .with(getContext())
                        .load(item.getPreviewPhoto())
                        .override(itemHeight, itemHeight)
                        .into(imageView);
            }

            // The badge is visible only for PRE_INSTALLED packs, and its icon follows the price. A
            // null price would make this enum switch throw NullPointerException.
            if (item.getPackState() == AbstractPackModel.PackState.PRE_INSTALLED) {
                status.setVisibility(View.VISIBLE);
                switch (item.getPackPrice()) {
                    case FREE:
                        status.setImageResource(R.drawable.status_download);
                        break;
                    case PAID:
                        status.setImageResource(R.drawable.status_paid);
                        break;
                    case ACTION:
                        status.setImageResource(R.drawable.status_action);
                        break;
                    case LOCKED:
                        status.setImageResource(R.drawable.status_locked);
                        break;
                    default:
                        break;
                }
            } else {
                status.setVisibility(View.GONE);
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
            int position = parent.getChildAdapterPosition(view);

            // With 8dp, every item gets a 16dp left gap and 8dp above and below. The last position
            // also gets a 16dp right gap, so the strip's two ends match.
            outRect.left = space * 2;
            outRect.bottom = space;
            outRect.top = space;
            if (position == getItemCount() - 1) {
                outRect.right = space * 2;
            }
        }
    }
}
