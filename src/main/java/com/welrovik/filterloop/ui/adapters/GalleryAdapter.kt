/*
 * Shows gallery items as a grid of thumbnails that Glide loads from each item's path, in either a
 * three-column or a five-column grid. The orientation value chooses both the layout manager and
 * the span that getItemOffsets uses, and spanForOrientation keeps these two in step. The adapter
 * keeps a reference to the RecyclerView it is attached to, so setOrientation can swap the layout
 * manager in place. When a thumbnail fails to load, its listener passes the item to remove.
 */
package com.welrovik.filterloop.ui.adapters

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.welrovik.basecomponents.adapters.BaseAdapter
import com.welrovik.basecomponents.utils.Utils
import com.welrovik.filterloop.databinding.ItemGalleryBinding
import com.welrovik.filterloop.mvp.model.GalleryModel

class GalleryAdapter : BaseAdapter<GalleryModel> {
    private var recycler: RecyclerView? = null
    /**
     * Base gap of 2 dp, in pixels; getItemOffsets splits it between neighbouring columns.
     */
    private val space = Utils.dpToPx(2, context)
    /**
     * Starts at 1, which maps to the three-column grid; the constructor that takes a list never
     * changes it.
     */
    private var orientation = 1
    /**
     * Both grid managers are built once and reused, so switching orientation back and forth
     * creates no new managers.
     */
    private var portraitLayoutManager = GridLayoutManager(context, 3)
    private var landscapeLayoutManager = GridLayoutManager(context, 5)

    constructor(layoutID: Int, context: Context, orientation: Int) : super(layoutID, context) {
        // Stable ids come from GalleryModel.id in getItemId, so each item needs a distinct id.
        setHasStableIds(true)
        this.orientation = orientation
    }

    constructor(originalItems: List<GalleryModel>, layoutID: Int, context: Context) : super(originalItems, layoutID, context) {
        setHasStableIds(true)
    }

    override fun createViewHolder(v: View): BaseRecycleViewHolder<GalleryModel> {
        return GalleryViewHolder(v)
    }

    override fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        // The values 0 and 1, and any unknown value, give the three-column grid; only 2 gives five
        // columns, matching spanForOrientation.
        return when (orientation) {
            0, 1 -> portraitLayoutManager
            2 -> landscapeLayoutManager
            else -> portraitLayoutManager
        }
    }

    override fun getItemId(position: Int): Long {
        return originalItems[position].id
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recycler = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clears the reference only when the detaching view is the stored one, so detaching an
        // older view does not drop a newer attachment.
        if (recycler === recyclerView) recycler = null
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val span = spanForOrientation(orientation)
        // Column index within the row; for example, adapter position 7 in a three-column grid is
        // column 1.
        val position = parent.getChildAdapterPosition(view) % span
        outRect.top = space
        when (orientation) {
            0, 1 -> {
                when (position) {
                    // Integer shares keep each cell's horizontal insets adding up to the same
                    // width: with space 6, column 0 gets right 4, column 1 gets 2 on each side,
                    // and column 2 gets left 4.
                    0 -> outRect.right = space * 2 / 3
                    2 -> {
                        outRect.left = space * 2 / 3
                    }
                    else -> {
                        outRect.left = space - space * 2 / 3
                        outRect.right = space - space * 2 / 3
                    }
                }
            }
            2 -> {
                when (position) {
                    // With space 5, the five columns get (left, right) insets of (0,4), (1,3),
                    // (2,2), (3,1) and (4,0), each adding up to 4.
                    0 -> outRect.right = space * 4 / 5
                    1 -> {
                        outRect.left = space - space * 4 / 5
                        outRect.right = space * 2 / 3
                    }
                    2 -> {
                        outRect.left = space - space * 2 / 3
                        outRect.right = space - space * 2 / 3
                    }
                    3 -> {
                        outRect.right = space - space * 4 / 5
                        outRect.left = space * 2 / 3
                    }
                    4 -> {
                        outRect.left = space * 4 / 5
                    }

                }
            }
        }
    }

    fun setOrientation(orientation: Int) {
        Log.d("logd", "orientation = [${orientation}]")
        this.orientation = orientation
        // Without an attached view, only the field changes; the next getLayoutManager call picks
        // up the new value.
        recycler?.let {
            it.layoutManager = getLayoutManager(context)
        }
    }

    inner class GalleryViewHolder(view: View) : BaseRecycleViewHolder<GalleryModel>(view) {
        private var binding: ItemGalleryBinding? = null

        init {
            binding = DataBindingUtil.bind<ItemGalleryBinding>(view)
        }

        override fun hold(item: GalleryModel, position: Int) {
            // Loads nothing while the binding or its image view is null.
            binding?.image?.let {
                // frame(1) asks for the frame at 1 microsecond when the path is a video; RGB_565
                // uses half the bitmap memory of ARGB_8888, and encodeQuality applies when Glide
                // re-encodes results for its cache.
                Glide.with(this@GalleryAdapter.context)
                        .load(item.path)
                        .apply(RequestOptions().frame(1).format(DecodeFormat.PREFER_RGB_565).encodeQuality(40))
                        .listener(SimpleRequestListener(item))
                        .into(it)
            }
        }
    }

    private inner class SimpleRequestListener internal constructor(private val item: GalleryModel) : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any,
                                  target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            // The failed item goes to the base adapter's remove; returning false still lets Glide
            // pass the failure on to the target.
            remove(item)
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any,
                                     target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            // Returning false lets Glide set the drawable on the image view itself.
            return false
        }
    }

    companion object {
        /**
         * Span count for an orientation: 5 for 2 and 3 for anything else, the same split that
         * getLayoutManager uses.
         */
        fun spanForOrientation(orientation: Int) : Int{
            if (orientation == 2)
                return 5
            return 3
        }
    }

}
