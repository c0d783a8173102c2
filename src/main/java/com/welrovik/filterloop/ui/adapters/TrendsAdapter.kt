/*
 * Shows a horizontal strip of mixed item kinds, where each DelegatedItem supplies its own view
 * type, layout and binding. getItemViewType asks the item for its type, onCreateViewHolder
 * inflates the layout of the first item with that type, and DelegatedViewHolder passes the row
 * view back to the item to fill in. currentItem reports the selected item. The offsets match the
 * textures strip: 2 x space on the left, one space above and below, and 2 x space on the right of
 * the last row.
 */
package com.welrovik.filterloop.ui.adapters

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welrovik.basecomponents.adapters.BaseAdapter
import com.welrovik.basecomponents.utils.Utils
import com.welrovik.filterloop.ui.adapters.delegates.DelegatedItem

class TrendsAdapter(context: Context) : BaseAdapter<DelegatedItem>(context) {
    private val space: Int = Utils.dpToPx(8, getContext())

    override fun createViewHolder(v: View): BaseAdapter<DelegatedItem>.BaseRecycleViewHolder<DelegatedItem> {
        return DelegatedViewHolder(v)
    }

    protected override fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    public override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = space * 2
        outRect.bottom = space
        outRect.top = space
        if (position == itemCount - 1) {
            outRect.right = space * 2
        }
    }

    /**
     * Returns null when no item is selected, and the first selected one when several are selected.
     */
    val currentItem: DelegatedItem?
        get() = originalItems.firstOrNull { it.isSelected }

    override fun getItemViewType(position: Int): Int {
        return originalItems.get(position).itemViewType()
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter<DelegatedItem>.BaseRecycleViewHolder<DelegatedItem> {
        val inflater = LayoutInflater.from(context)
        // The first item with the requested type supplies the layout for every holder of that
        // type. If no item matches, a NoSuchElementException is thrown.
        for (item in originalItems) {
            if (item.itemViewType() == viewType) {
                // Because the parent passed is null, the layout root's own width and height
                // attributes are not turned into LayoutParams.
                return createViewHolder(inflater.inflate(item.layoutId(), null))
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    inner class DelegatedViewHolder(itemView: View) : BaseAdapter<DelegatedItem>.BaseRecycleViewHolder<DelegatedItem>(itemView) {
        /**
         * The item binds itself into the row view; the position argument is not used here.
         */
        override fun hold(item: DelegatedItem, position: Int) {
            item.hold(itemView)
        }
    }
}
