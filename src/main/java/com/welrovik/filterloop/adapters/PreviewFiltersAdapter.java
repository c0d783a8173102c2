/*
 * Shows filter packs in a horizontal strip, each with a circular preview, a title and a status
 * badge. Each bind chooses how to load the preview from the pack's origin and state. Asset or
 * pre-installed packs load the preview string parsed as a Uri; the rest load the string directly
 * when it is present. The badge appears only for PRE_INSTALLED packs, with an icon picked by the
 * pack's price. One SpacesItemDecoration is kept as long as the adapter and is added or removed as
 * the RecyclerView attaches or detaches.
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
import com.welrovik.ultralabtools.adapters.BaseAbstractAdapter;
import com.welrovik.ultralabtools.models.AbstractPackModel;
import com.welrovik.ultralabtools.models.FiltersPackModel;
import com.welrovik.ultralabtools.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class PreviewFiltersAdapter extends BaseAbstractAdapter<FiltersPackModel> {
    /**
     * 8dp base unit, doubled for the horizontal gaps in getItemOffsets.
     */
    private SpacesItemDecoration decoration = new SpacesItemDecoration((int) (Utils.dpToPx(8, getContext())));


    public PreviewFiltersAdapter(int layoutID, Context context) {
        super(layoutID, context);
    }

    public PreviewFiltersAdapter(List<FiltersPackModel> originalItems, int layoutID, Context context) {
        super(originalItems, layoutID, context);
    }

    @Override
    protected BaseAbstractAdapter.BaseRecycleViewHolder createViewHolder(View v) {
        return new PreviewViewHolder(v);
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
     * Binds one FiltersPackModel to its title, circular preview and status badge.
     */
    public class PreviewViewHolder extends BaseAbstractAdapter<FiltersPackModel>.BaseRecycleViewHolder<FiltersPackModel> {
        private AutofitTextView filterTitle;
        private CircleImageView imageView;
        private AppCompatImageView status;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            filterTitle = (AutofitTextView) itemView.findViewById(R.id.filter_title);
            imageView = (CircleImageView) itemView.findViewById(R.id.filter_preview);
            status = (AppCompatImageView) itemView.findViewById(R.id.filter_status);
        }

        @Override
        public void hold(final FiltersPackModel item, final int position) {
            // Underscores become spaces after upper-casing, so "film_dust" becomes "FILM DUST".
            // replaceAll takes a regex, but "_" has no special meaning in one.
            filterTitle.setText(item.getPackName().toUpperCase().replaceAll("_", " "));

            // Either condition sends the preview through Uri.parse, so Glide resolves it by the
            // Uri's scheme rather than as a plain string model.
            if (item.isFromAssets() || item.getPackState() == AbstractPackModel.PackState.PRE_INSTALLED) {
                Glide.with(getContext())
                        .load(Uri.parse(item.getPreviewPhoto()))
                        .into(imageView);
            } else {
                // Without a preview, no load is started, and the view is cleared of whatever image
                // a recycled holder last showed.
                if (item.getPreviewPhoto() != null) {
                    Glide
                            .with(getContext())
                            .load(item.getPreviewPhoto())
                            .into(imageView);
                } else {
                    imageView.setImageDrawable(null);
                }
            }

            // Only PRE_INSTALLED packs get a badge; every other state hides it with GONE. A switch
            // on an enum throws NullPointerException when the value is null, so getPackPrice()
            // must be set for these packs.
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

    /**
     * With a space of 8dp, every item gets 16dp on its left and 8dp on its top and bottom. Only
     * the last adapter position also gets 16dp on its right. getItemCount() is the enclosing
     * adapter's count, because this is a non-static inner class.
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
