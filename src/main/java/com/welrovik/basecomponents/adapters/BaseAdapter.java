/*
 * Adapts a synchronized list of items to a RecyclerView, with an optional header row at adapter
 * position 0 and an optional footer row at the last position, both wrapped in
 * CustomRelativeWrapper. Item rows are inflated from layoutID, and subclasses create their holders
 * through createViewHolder, so every list index is shifted by one adapter position when a header
 * exists. When attached, the adapter installs its own animator, layout manager, scroll listener
 * and decoration on the RecyclerView, and removes the listener and decoration when detached. Each
 * mutator updates the list and then sends either a granular notification or notifyDataSetChanged,
 * depending on hasStableIds.
 */
package com.welrovik.basecomponents.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.BaseRecycleViewHolder> {

    public static final String TAG = "logd";

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int NORMAL_VIEW = 0;
    private static final int FOOTER_VIEW = 1;
    private static final int HEADER_VIEW = 2;
    /**
     * Backing list; list index i maps to adapter position i, or i + 1 when a header is set.
     */
    protected List<T> originalItems = Collections.synchronizedList(new ArrayList<>());
    protected int layoutID;
    private Context context;
    private CustomRelativeWrapper footer = null, header = null;
    protected OnItemClickListener<T> onItemClickListener;
    private SpaceItemDecor decor = new SpaceItemDecor();
    /**
     * Set by setHeader; the scroll listener moves the header only when this is true.
     */
    private boolean useHeaderParallax = false;
    /**
     * Kept so onDetachedFromRecyclerView can remove the same listener instance it added.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public BaseAdapter(int layoutID, Context context) {
        this.context = context;
        this.layoutID = layoutID;
    }

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public BaseAdapter(List<T> items, int layoutID, Context context) {
        this.context = context;
        originalItems.addAll(items);
        this.layoutID = layoutID;
    }

    public BaseAdapter(List<T> originalItems, Context context) {
        this.context = context;
        this.originalItems.addAll(originalItems);
    }

    /**
     * Overrides any animator or layout manager already set on the RecyclerView with the ones from
     * the two overridable factories.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setItemAnimator(getAnimation());
        recyclerView.setLayoutManager(getLayoutManager(recyclerView.getContext()));
        // The offset is re-read on every scroll event, so the header position follows the total
        // vertical scroll rather than each dy.
        recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (header != null && useHeaderParallax)
                    translateHeader(recyclerView.computeVerticalScrollOffset());
            }
        });
        recyclerView.addItemDecoration(decor);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(decor);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Example: a scroll offset of 200 gives a translation of 100 and a clip offset of 100. Must
     * only be called when a header exists, because header is dereferenced without a check.
     */
    public void translateHeader(float of) {
        // header moves at half the scroll speed
        float ratio = 0.5f;
        float translation = of * ratio;
        header.setTranslationY(translation);
        header.setClipY(Math.round(translation));
    }

    protected RecyclerView.LayoutManager getLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    protected RecyclerView.ItemAnimator getAnimation() {
        return new DefaultItemAnimator();
    }

    /**
     * Example with a header, a footer and 3 items: the count is 5, position 0 is HEADER_VIEW,
     * position 4 is FOOTER_VIEW, and positions 1 to 3 are NORMAL_VIEW. The header check runs last,
     * so it wins if one row could match both.
     */
    @Override
    public int getItemViewType(int position) {
        int res = NORMAL_VIEW;
        if (position == getItemCount() - 1 && footer != null)
            res = FOOTER_VIEW;
        if (position < (originalItems.size() + (header == null ? 0 : 1)) && header == null)
            res = NORMAL_VIEW;
        if (position == 0 && header != null)
            res = HEADER_VIEW;
        return res;
    }

    /**
     * Header and footer holders reuse the one wrapper view each, instead of inflating anything.
     */
    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder res = null;
        switch (viewType) {
            case FOOTER_VIEW:
                res = getFooterViewHolder(footer);
                break;
            case HEADER_VIEW:
                res = getHeaderViewHolder(header);
                break;
            default: {
                // Passing false attaches the inflated row to nothing; RecyclerView adds it to the
                // parent later.
                View view = LayoutInflater.from(getContext()).inflate(layoutID, parent, false);
                res = createViewHolder(view);
            }
        }
        return res;
    }

    @NonNull
    public HeaderViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @NonNull
    public FooterViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case FOOTER_VIEW:
            case HEADER_VIEW:
                break;
            default: {
                // Converts the adapter position to a list index; with a header, position 1 binds
                // item 0.
                int ind = position - (header != null ? 1 : 0);
                T item = originalItems.get(ind);
                holder.hold(item, ind);
                // The item and index are captured at bind time, so a click reports the values from
                // the last bind of this row. Listener exceptions are printed and do not propagate.
                holder.itemView.setOnClickListener(v -> {
                    try {
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClicked(item, ind, v);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                });
                holder.itemView.setOnLongClickListener(v -> {
                    try {
                        if (onItemClickListener != null)
                            onItemClickListener.onItemLongClicked(item, ind, v);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                });
            }
        }
    }

    /**
     * The list size, plus one for a footer and one for a header.
     */
    @Override
    public int getItemCount() {
        int size = originalItems.size();
        if (footer != null)
            size++;
        return header != null ? size + 1 : size;
    }

    public int getItemPosition(T item) {
        return originalItems.indexOf(item);
    }

    /**
     * Example: with a header and 3 items, the new item becomes list index 3 and is announced at
     * adapter position 4.
     */
    public void add(T item) {
        originalItems.add(item);
        if (!hasStableIds())
            notifyItemInserted(originalItems.size() - 1 + (header != null ? 1 : 0));
        else
            notifyDataSetChanged();
    }

    /**
     * Items not found give index -1, so nothing is notified.
     */
    public void notifyItemChanged(T item) {
        int index = getItemPosition(item);
        if (index > -1 && index < originalItems.size()) {
            if (!hasStableIds()) {
                notifyItemChanged(index + (header != null ? 1 : 0));
            } else
                notifyDataSetChanged();
        }
    }

    public void notifyItemRemoved(T item) {
        int index = getItemPosition(item);
        if (index > -1 && index < originalItems.size()) {
            if (!hasStableIds()) {
                notifyItemRemoved(index + (header != null ? 1 : 0));
            } else
                notifyDataSetChanged();
        }
    }

    public void add(T item, int index) {
        if (item == null) return;
        originalItems.add(index, item);
        if (!hasStableIds())
            notifyItemInserted(index + (header != null ? 1 : 0));
        else
            notifyDataSetChanged();
    }

    /**
     * The start position is the old list size plus the header shift; adding 3 to 2 items with a
     * header inserts at positions 3 to 5.
     */
    public void addAll(List<T> items) {
        if (items == null) return;
        originalItems.addAll(items);
        if (!hasStableIds())
            notifyItemRangeInserted(originalItems.size() - items.size() + (header != null ? 1 : 0), items.size());
        else
            notifyDataSetChanged();
    }

    public void addAll(List<T> items, int index) {
        if (items == null) return;
        originalItems.addAll(index, items);
        if (!hasStableIds())
            notifyItemRangeInserted(index + (header != null ? 1 : 0), items.size());
        else
            notifyDataSetChanged();
    }

    /**
     * Announces the removal of all old rows, then the insertion of the new ones, both starting
     * after the header.
     */
    public void clearAndAdd(List<T> items) {
        int oldSize = originalItems.size();
        originalItems.clear();
        originalItems.addAll(items);
        if (!hasStableIds()) {
            notifyItemRangeRemoved((header != null ? 1 : 0), oldSize);
            notifyItemRangeInserted((header != null ? 1 : 0), items.size());
        } else
            notifyDataSetChanged();
    }

    /**
     * The notification runs before the list is cleared, so the removed range uses the old size.
     */
    public void clear() {
        if (!hasStableIds())
            notifyItemRangeRemoved((header != null ? 1 : 0), originalItems.size());
        else
            notifyDataSetChanged();
        originalItems.clear();
    }

    public void remove(T item) {
        if (item == null) return;
        // The index is read before removal; it is -1 when the item is absent, and remove then
        // returns false and nothing is notified.
        int index = originalItems.indexOf(item);
        boolean isremoved = originalItems.remove(item);
        if (isremoved) {
            if (!hasStableIds())
                notifyItemRemoved(index + (header != null ? 1 : 0));
            else
                notifyDataSetChanged();
        }
        Log.d(TAG, "Item: " + item + "\nindex is: " + index + "\nis removed: " + isremoved);
    }

    public T getItem(int position) {
        if (position >= originalItems.size()) return null;
        // The position is a list index, the same one the bound check uses.
        return originalItems.get(position);
    }

    /**
     * The item is removed first, so index refers to the list after the removal.
     */
    public void swap(T item, int index) {
        if (item == null) return;
        remove(item);
        add(item, index);
    }

    /**
     * Returns the backing list itself, so changes made through it send no notifications.
     */
    public List<T> getAll() {
        return originalItems;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Header and footer rows get NO_ID; item IDs come from the hash of toString, so items with
     * equal strings share an ID.
     */
    @Override
    public long getItemId(int position) {
        if (getItemViewType(position) != NORMAL_VIEW) return RecyclerView.NO_ID;
        return originalItems.get(position - (header != null ? 1 : 0)).toString().hashCode();
    }

    public void removeFooter() {
        // Dropping the footer notifies the removal of its last row.
        if (footer != null) {
            footer = null;
            // After footer is nulled, getItemCount equals the old footer position; with 3 items
            // and no header, that is 3.
            notifyItemRemoved(getItemCount());
        }
    }

    /**
     * The view is centered in a wrapper whose own layout params are wrap-content. No notification
     * is sent here.
     */
    public void setFooter(View view) {
        footer = new CustomRelativeWrapper(view.getContext(), false);
        footer.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        footer.addView(view, lp);
    }

    public boolean hasFooter() {
        return footer != null;
    }

    public boolean hasHeader() {
        return header != null;
    }

    public void setHeader(View view) {
        setHeader(view, false);
    }

    /**
     * A view that is still inside another parent is detached first, and any failure while
     * detaching is ignored.
     */
    public void setHeader(View view, boolean parallaxHeader) {
        if (view.getParent() != null) {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Throwable ignore) {
            }
        }
        useHeaderParallax = parallaxHeader;
        // The wrapper is always created with clipping off here, so dispatchDraw applies no clip.
        header = new CustomRelativeWrapper(view.getContext(), false);
        header.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(view, lp);
    }

    public Context getContext() {
        return context;
    }

    public void hideFooter() {
        if (footer != null)
            footer.setVisibility(View.GONE);
    }

    public void showFooter() {
        if (footer != null)
            footer.setVisibility(View.VISIBLE);
    }


    protected abstract BaseRecycleViewHolder<T> createViewHolder(View view);

    public boolean isHeaderVisible() {
        return header != null && header.getVisibility() == View.VISIBLE;
    }

    public boolean isFooterVisible() {
        return footer != null && footer.getVisibility() == View.VISIBLE;
    }

    /**
     * Forwards decoration callbacks to the adapter's overridable hooks, so subclasses can add
     * spacing or overlays without their own decoration.
     */
    private class SpaceItemDecor extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            BaseAdapter.this.getItemOffsets(outRect, view, parent, state);
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            BaseAdapter.this.onDrawOver(c, parent, state);
        }
    }

    /**
     * Empty by default; subclasses may override it to set per-row offsets.
     */
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

    }

    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }

    /**
     * Inner (non-static) holder base, so creating one needs an adapter instance. hold receives the
     * item and its list index.
     */
    public abstract class BaseRecycleViewHolder<R> extends RecyclerView.ViewHolder {
        public BaseRecycleViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void hold(R item, int position);


    }

    public class HeaderViewHolder extends BaseRecycleViewHolder<T> {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void hold(T item, int position) {

        }
    }

    public class FooterViewHolder extends BaseRecycleViewHolder<T> {

        public FooterViewHolder(View view) {
            super(view);
        }

        @Override
        public void hold(T item, int position) {
        }

    }

    /**
     * When clipping is enabled, dispatchDraw restricts children to the view bounds extended
     * downward by mOffset pixels.
     */
    public class CustomRelativeWrapper extends RelativeLayout {
        private int mOffset;
        private boolean mShouldClip;

        public CustomRelativeWrapper(Context context, boolean shouldClip) {
            super(context);
            mShouldClip = shouldClip;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (mShouldClip) {
                try {
                    Rect clipBounds = new Rect(getLeft(), getTop(), getRight(), getBottom() + mOffset);
                    canvas.clipRect(clipBounds);
                } catch (Throwable ignore) {
                }
            }
            super.dispatchDraw(canvas);
        }

        /**
         * invalidate forces a redraw so the new clip offset takes effect.
         */
        public void setClipY(int offset) {
            mOffset = offset;
            invalidate();
        }
    }

    /**
     * Receives the item, its list index (not the adapter position) and the clicked row view.
     */
    public interface OnItemClickListener<T> {
        void onItemClicked(T item, int position, View view);

        void onItemLongClicked(T item, int position, View view);
    }
}
