/*
 * Shows AdjustModel items as a horizontal strip in which each row shows the item's name in upper
 * case above its image. A selected item's title is white and every other title uses the inactive
 * text colour. The adapter supplies its own horizontal layout manager, spaces items through
 * getItemOffsets, and reports the first selected item through getCurrentItem. Stable ids are
 * switched on at construction and come from getItemId.
 */
package com.welrovik.filterloop.ui.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrovik.basecomponents.adapters.BaseAdapter
import com.welrovik.basecomponents.utils.Utils
import com.welrovik.filterloop.R
import com.welrovik.filterloop.models.AdjustModel
import de.hdodenhof.circleimageview.CircleImageView

class AdjustAdapter(layoutID: Int, context: Context) : BaseAdapter<AdjustModel>(layoutID, context) {

    private val space = Utils.dpToPx(8, context)

    /**
     * Stable ids are set here in init because RecyclerView refuses the change once the adapter has
     * registered observers, which happens when it is attached.
     */
    init {
        setHasStableIds(true)
    }

    override fun createViewHolder(v: View): BaseAdapter<AdjustModel>.BaseRecycleViewHolder<AdjustModel> {
        return AdjustViewHolder(v)
    }

    override fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        // With predictive item animations turned off, this manager runs no pre-layout pass to
        // animate items moving in or out.
        return object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the item name's hash, so stable ids hold only while names are unique. With
        // no name the item's identity hash is used, so the same item keeps its id across calls.
        return getItem(position)?.name?.hashCode()?.toLong() ?: System.identityHashCode(getItem(position)).toLong()
    }

    /**
     * Every item gets a two-space left inset and one space above and below. Only the last item
     * also gets a two-space right inset, so the strip ends with the same margin it starts with.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val pos = parent.getChildAdapterPosition(view)


        outRect.left = space * 2
        outRect.bottom = space
        outRect.top = space

        if (pos == itemCount - 1) {
            outRect.right = space * 2
        }
    }

    /**
     * Returns the first selected item in originalItems. It returns null when no item is selected,
     * and when several are selected it returns the earliest.
     */
    fun getCurrentItem(): AdjustModel? {
        return originalItems.firstOrNull {it.isSelected}
    }

    private inner class AdjustViewHolder(itemView: View) : BaseRecycleViewHolder<AdjustModel>(itemView) {
        private val filterTitle: AppCompatTextView = itemView.findViewById(R.id.title)
        private val imageView: CircleImageView = itemView.findViewById(R.id.image)

        init {
            // With the transformation disabled, the image draws as a plain rectangle instead of
            // being cropped to a circle.
            imageView.setDisableCircularTransformation(true)
        }

        override fun hold(item: AdjustModel, position: Int) {
            if (item.isSelected) {
                filterTitle.setTextColor(Color.WHITE)
            } else {
                filterTitle.setTextColor(context.resources.getColor(R.color.inactive_text))
            }

            Log.d("logd", "hold " + hasStableIds())
            Log.d("logd", "item = [" + item + "], position = [" + position + "], id = " + getItemId(position))
            val s = item.name.uppercase()

            filterTitle.text = s

            imageView.setImageResource(item.image)
        }
    }

}
