/*
 * Shows subscription news items in a vertical list, binding each row through data binding and also
 * supplying the row spacing and the divider drawing. The constructor reads one spacing value and
 * one divider drawable, and getItemOffsets and onDrawOver both reuse them, so the divider falls
 * inside the gap the offsets open. Stable ids come from getItemId, which accounts for an optional
 * header row. The companion's setImage binding adapter lets a layout turn a file name string into
 * one of four drawables.
 */
package com.welrovik.filterloop.ui.adapters

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welrovik.basecomponents.adapters.BaseAdapter
import com.welrovik.basecomponents.utils.Utils
import com.welrovik.filterloop.R
import com.welrovik.filterloop.databinding.ItemSubscriptionNewsBinding
import com.welrovik.filterloop.models.SubscriptionNewsModel

import kotlin.jvm.JvmStatic

class SubscriptionAdapter(layoutID: Int, context: Context) : BaseAdapter<SubscriptionNewsModel>(layoutID, context) {
    private val space: Int
    private val divider: Drawable?

    init {
        space = Utils.dpToPx(16, context)
        divider = ContextCompat.getDrawable(context, R.drawable.recycler_horizontal_divider)
        // Stable ids need getItemId to give the same value for the same item every time it is
        // asked.
        setHasStableIds(true)
    }

    protected override fun createViewHolder(v: View): BaseAdapter<SubscriptionNewsModel>.BaseRecycleViewHolder<SubscriptionNewsModel> {
        return AdjustViewHolder(v)
    }

    protected override fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    override fun getItemId(position: Int): Long {
        // When a header is present, adapter position 0 is the header and position p maps to item p
        // - 1; for example, position 3 reads originalItems[2].
        if (hasHeader()) {
            val originalPosition = position - 1
            if (originalPosition == -1) {
                return "header".hashCode().toLong()
            }
            // With no content, the id falls back to the item object's identity hash, so the same
            // item keeps its id across calls.
            return originalItems.get(originalPosition)?.content?.hashCode()?.toLong() ?: System.identityHashCode(originalItems.get(originalPosition)).toLong()
        }
        return originalItems.get(position)?.content?.hashCode()?.toLong() ?: System.identityHashCode(originalItems.get(position)).toLong()
    }

    public override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = space
        outRect.right = space
        // Only the first row gets top space. The last row gets one space below it, and every other
        // row gets three times space, which is the gap the divider is drawn into.
        if (position == 0) {
            outRect.top = space
        }
        if (position == itemCount - 1) {
            outRect.bottom = space
        } else {
            outRect.bottom = space * 3
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            // The divider starts one space below a child's bottom edge, so in the 3 x space gap it
            // leaves one space above it and the rest, less its own height, below. The loop stops
            // at childCount - 1, so no divider is drawn after the last attached child.
            val top = child.bottom + space
            if (divider != null) {
                divider.setBounds(0, top, parent.width, top + divider.intrinsicHeight)
                divider.draw(c)
            }
        }
    }

    private inner class AdjustViewHolder(itemView: View) : BaseAdapter<SubscriptionNewsModel>.BaseRecycleViewHolder<SubscriptionNewsModel>(itemView) {
        val binding: ItemSubscriptionNewsBinding?

        init {

            binding = DataBindingUtil.bind(itemView)
        }

        /**
         * Only the news variable is set, so a holder whose view gave no binding leaves its row
         * untouched.
         */
        override fun hold(item: SubscriptionNewsModel, position: Int) {
            if (binding != null) binding.news = item
        }
    }

    companion object {

        /**
         * Maps the four known file names to drawables and returns 0 for any other name, including
         * one that differs only in letter case.
         */
        fun getImageForFile(file: String): Int {
            when (file) {
                "s_dbl_exposure" -> return R.drawable.s_dbl_exposure
                "s_filters_an_textures" -> return R.drawable.s_filters_an_textures
                "s_curves" -> return R.drawable.s_curves
                "s_beautify" -> return R.drawable.s_beautify
            }
            return 0
        }

        /**
         * A layout can set the setImage attribute to a file name. The name goes through
         * getImageForFile, so an unknown name passes 0 to setImageResource.
         */
        @BindingAdapter("setImage")
        @JvmStatic
        fun setImage(view: ImageView, file: String) {
            view.setImageResource(getImageForFile(file))
        }
    }
}
