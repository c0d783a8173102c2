/*
 * Shows textures in a horizontal list. Each holder finds its title, mode label and image views
 * once, in its init block. hold styles the row by the item's selection state, formats the item's
 * name as the title and loads the preview through Glide, as a Uri for asset items and as the raw
 * path string otherwise. getItemOffsets spaces the rows using a single value derived from 8.
 */
package com.welrovik.filterloop.ui.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.welrovik.basecomponents.adapters.BaseAdapter
import com.welrovik.basecomponents.utils.Utils
import com.welrovik.filterloop.R
import com.welrovik.filterloop.models.TextureModel

class TexturesAdapter : BaseAdapter<TextureModel> {
    private val space: Int = Utils.dpToPx(8, context)

    constructor(layoutID: Int, context: Context) : super(layoutID, context) {
        // Both constructors turn on stable ids, so the adapter has them whichever one is used.
        setHasStableIds(true)
    }

    constructor(originalItems: List<TextureModel>, layoutID: Int, context: Context) : super(originalItems, layoutID, context) {
        setHasStableIds(true)
    }

    protected override fun createViewHolder(v: View): BaseAdapter<TextureModel>.BaseRecycleViewHolder<TextureModel> {
        return TexturesViewHolder(v)
    }

    protected override fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    public override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val position = parent.getChildAdapterPosition(view)
        // Every row gets 2 x space on its left and one space above and below. Only the last row
        // also gets 2 x space on its right, so the strip's two outer edges match.
        outRect.left = space * 2
        outRect.bottom = space
        outRect.top = space
        if (position == itemCount - 1) {
            outRect.right = space * 2
        }
    }


    inner class TexturesViewHolder(itemView: View) : BaseAdapter<TextureModel>.BaseRecycleViewHolder<TextureModel>(itemView) {

        private val texturesMode: AppCompatTextView
        private val filterTitle: AppCompatTextView
        private val imageView: ImageView

        override fun hold(item: TextureModel, position: Int) {

            // Selected rows get a white title and a visible mode label showing the texture name.
            // Unselected rows get the inactive text colour, and their label is set to GONE so it
            // takes no room. Both branches set every property they change, because holders are
            // reused for other items.
            if (item.isSelected) {
                filterTitle.setTextColor(Color.WHITE)
                texturesMode.visibility = View.VISIBLE
                texturesMode.text = item.textureName
            } else {
                filterTitle.setTextColor(context.resources.getColor(R.color.inactive_text))
                texturesMode.visibility = View.GONE
            }


            // Uppercases the name and turns underscores into spaces; for example, grain_soft
            // becomes GRAIN SOFT.
            filterTitle.setText(item.getName().uppercase().replace("_", " "))

            Log.d("logd", "hold " + hasStableIds())
            Log.d("logd", "item = [$item], position = [$position], id = " + getItemId(position))

            // PREFER_RGB_565 lets Glide decode at 2 bytes per pixel instead of 4 when the image
            // has no alpha. encodeQuality sets the compression level Glide uses when it encodes
            // images.
            Glide
                    .with(context)
                    .load(if (item.isFromAssets()) Uri.parse(item.getPath()) else item.getPath())
                    .apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565).encodeQuality(80))
                    .into(imageView)
        }

        init {

            texturesMode = itemView.findViewById(R.id.mode)
            filterTitle = itemView.findViewById(R.id.title)

            imageView = itemView.findViewById(R.id.image)
        }
    }
}
