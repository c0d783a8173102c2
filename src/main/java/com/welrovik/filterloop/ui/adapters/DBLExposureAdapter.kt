/*
 * Shows CustomTextureModel items in a horizontal strip. Every item gets a left gap, and only the
 * last item also gets a right gap. The view holder binds nothing itself. Images reach their
 * CircleImageView through the static imagePath binding adapter, which data binding calls for any
 * view using that attribute.
 */
package com.welrovik.filterloop.ui.adapters

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.welrovik.basecomponents.adapters.BaseAdapter
import com.welrovik.basecomponents.utils.Utils
import com.welrovik.filterloop.R
import com.welrovik.filterloop.models.CustomTextureModel
import de.hdodenhof.circleimageview.CircleImageView

class DBLExposureAdapter(layoutID: Int, context: Context) : BaseAdapter<CustomTextureModel>(layoutID, context) {
    private val space = Utils.dpToPx(8, context)

    override fun createViewHolder(v: View): BaseAdapter<CustomTextureModel>.BaseRecycleViewHolder<CustomTextureModel> {
        return TexturesViewHolder(v)
    }

    override fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        val mgr = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        return mgr
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val pos = parent.getChildAdapterPosition(view)


        outRect.left = space * 2
        outRect.bottom = space
        outRect.top = space

        if (pos == itemCount - 1) {
            outRect.right = space * 2
        }
    }

    inner class TexturesViewHolder(itemView: View) : BaseRecycleViewHolder<CustomTextureModel>(itemView) {

        // Images are bound through the "imagePath" binding adapter.
        override fun hold(item: CustomTextureModel, position: Int) {
        }
    }

    companion object {

        @JvmStatic
        @BindingAdapter("imagePath")
        fun load(view: CircleImageView, path: String?) {
            // Clearing the drawable first keeps a reused view from showing its previous texture
            // while the new one loads.
            view.setImageDrawable(null)
            // A null path makes Glide treat the request as failed. With no fallback or error
            // drawable set, the placeholder stays shown.
            Glide.with(view)
                    .load(path)
                    .apply(RequestOptions()
                            .placeholder(R.drawable.ct_drawable_back)
                            .encodeQuality(70)
                            .format(DecodeFormat.PREFER_RGB_565))
                    .into(view)
        }
    }
}
