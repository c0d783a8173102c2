/*
 * Shows AlbumModel items in a grid with two columns in portrait and three in landscape; each cell
 * shows the album name and a Glide-loaded image from the item's path. The orientation comes from
 * the first constructor or from setOrientation. setOrientation swaps in the matching layout
 * manager on the RecyclerView recorded between onAttachedToRecyclerView and
 * onDetachedFromRecyclerView. getItemOffsets reads the same orientation to space the columns. When
 * an image fails to load, its item is removed from the adapter.
 */
package com.welrovik.filterloop.ui.adapters

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.Drawable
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
import com.welrovik.filterloop.databinding.ItemAlbumBinding
import com.welrovik.filterloop.mvp.model.AlbumModel

class AlbumAdapter : BaseAdapter<AlbumModel> {
    private val space = Utils.dpToPx(2, context)
    private var orientation = Configuration.ORIENTATION_PORTRAIT
    /**
     * This field is set only while the adapter is attached, so setOrientation can reach the view;
     * it is null otherwise.
     */
    private var recycler: RecyclerView? = null

    /**
     * Both managers are created once and reused, so switching orientation back and forth hands the
     * same instance to the RecyclerView again.
     */
    private var portraitLayoutManager = GridLayoutManager(context, 2)
    private var landscapeLayoutManager = GridLayoutManager(context, 3)

    constructor(layoutID: Int, context: Context, orientation: Int) : super(layoutID, context) {
        setHasStableIds(true)
        this.orientation = orientation
    }

    /**
     * This constructor leaves orientation at its portrait default.
     */
    constructor(originalItems: List<AlbumModel>, layoutID: Int, context: Context) : super(originalItems, layoutID, context) {
        setHasStableIds(true)
    }

    override fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        return when(orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> landscapeLayoutManager
            Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_UNDEFINED -> portraitLayoutManager
            else -> portraitLayoutManager
        }
    }

    override fun createViewHolder(v: View): BaseAdapter<AlbumModel>.BaseRecycleViewHolder<AlbumModel> {
        return AlbumViewHolder(v)
    }

    /**
     * The item's own id serves as the stable id, so ids must be unique across items, and position
     * must lie within originalItems.
     */
    override fun getItemId(position: Int): Long {
        return originalItems[position].id
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recycler = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recycler = null
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val pos = parent.getChildAdapterPosition(view)

        when(orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // With three columns, each gap is split into space*2/3 on one side and the
                // remainder on the other, so neighbouring cells always end up exactly space apart.
                // For space = 4: column 0 gets right 2, the middle column gets 2 on each side and
                // column 2 gets left 2, which leaves 4 between each pair. A position of
                // NO_POSITION (-1) gives mod -1 and takes the middle-column branch.
                val mod = pos % 3
                outRect.top = space * 2
                when(mod) {
                    0 -> outRect.right = space * 2 / 3
                    2 -> outRect.left = space * 2 / 3
                    else -> {
                        outRect.left = space - space * 2 / 3
                        outRect.right = space - space * 2 / 3
                    }
                }
            }
            Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_UNDEFINED -> {
                // Even positions sit in the left column and odd positions in the right, so their
                // facing insets add up to a gap of two spaces. A position of NO_POSITION (-1)
                // takes the odd branch.
                if (pos % 2 == 0) {
                    outRect.right = space
                    outRect.top = space * 2
                } else {
                    outRect.top = space * 2
                    outRect.left = space
                }
            }
        }
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
        // When no RecyclerView is attached, only the field changes.
        recycler?.layoutManager = getLayoutManager(context)
    }

    inner class AlbumViewHolder(view: View) : BaseRecycleViewHolder<AlbumModel>(view) {
        private var binding: ItemAlbumBinding? = DataBindingUtil.bind(view)

        override fun hold(item: AlbumModel, position: Int) {
            binding?.name?.text = item.name

            binding?.image?.let {
                // For video paths Glide takes the frame at 1 microsecond. Images decode as
                // RGB_565, which uses half the memory of ARGB_8888.
                Glide.with(context)
                        .asDrawable()
                        .load(item.path)
                        .apply(RequestOptions()
                                .frame(1)
                                .format(DecodeFormat.PREFER_RGB_565)
                                .encodeQuality(40))
                        .listener(SimpleRequestListener(item))
                        .into(it)
            }
        }
    }

    private inner class SimpleRequestListener(private val item: AlbumModel): RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            // Removing the item drops the failed album from the grid. Returning false still lets
            // Glide apply its own failure handling to the target.
            this@AlbumAdapter.remove(item)

            return false
        }

        /**
         * Returning false lets Glide set the drawable on the target itself.
         */
        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            return false
        }
    }

}
