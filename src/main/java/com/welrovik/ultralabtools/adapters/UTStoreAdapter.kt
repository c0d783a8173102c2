/*
 * Binds store pack items into list rows. Each row shows a preview image loaded with Glide, the
 * upper-cased title, a price coloured through getColorForPrice, the author and the number of
 * included effects. createViewHolder supplies the private view holder, and its hold fills one row
 * for a given item.
 */
package com.welrovik.ultralabtools.adapters

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.welrovik.basecomponents.adapters.BaseAdapter
import com.welrovik.ultralabtools.R
import com.welrovik.ultralabtools.network.models.PacksItem

open class UTStoreAdapter(layoutID: Int, context: Context) : BaseAdapter<PacksItem>(layoutID, context) {

    init {
        // Under RecyclerView's contract, stable ids require each item's id to be unique and
        // unchanged for as long as the item stays in the list.
        setHasStableIds(true)
    }

    override fun createViewHolder(v: View): BaseAdapter<PacksItem>.BaseRecycleViewHolder<PacksItem> {
        return UTStoreViewHolder(v)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        parent.getChildAdapterPosition(view)
    }


    /**
     * Returns a colour resource id rather than a colour value; hold resolves it. Subclasses can
     * override this to colour prices per item.
     */
    open fun getColorForPrice(item: PacksItem): Int {
        return R.color.colorAccent
    }

    private inner class UTStoreViewHolder
    constructor(v: View) : BaseAdapter<PacksItem>.BaseRecycleViewHolder<PacksItem>(v) {

        // Child views are looked up once when the holder is created and reused on every bind.
        private val image: AppCompatImageView = v.findViewById(R.id.image)
        private val title: AppCompatTextView = v.findViewById(R.id.title)
        private val price: AppCompatTextView = v.findViewById(R.id.price)
        private val author: AppCompatTextView = v.findViewById(R.id.author)
        private val count: AppCompatTextView = v.findViewById(R.id.count)

        override fun hold(item: PacksItem, position: Int) {

            // RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory but
            // drops transparency.
            Glide.with(image)
                    .load(item.preview)
                    .apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565).encodeQuality(70))
                    .into(image)

            title.text = item.title.toUpperCase()
            price.text = item.price.displayPrice
            price.setTextColor(context.resources.getColor(getColorForPrice(item)))
            author.text = "BY ${item.author.name}"
            // Example: a count of 12 gives "12 " followed by the effects_included string.
            count.text = "${item.action.count} ${context.getString(R.string.effects_included)}"


        }

    }

}
