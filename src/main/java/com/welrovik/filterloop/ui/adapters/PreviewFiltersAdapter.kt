/*
 * Binds filter packs into a horizontal strip of circular previews, each showing the pack name and,
 * for pre-installed packs, a status badge. hold chooses how to load the preview based on where the
 * pack comes from, then chooses the badge from the pack price and the current build.
 * getItemOffsets spaces the strip, and item ids come from the preview string.
 */
package com.welrovik.filterloop.ui.adapters

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.welrovik.basecomponents.adapters.BaseAdapter
import com.welrovik.basecomponents.utils.Utils
import com.welrovik.filterloop.R
import com.welrovik.filterloop.common.AppConfigUtils
import com.welrovik.ultralabtools.models.AbstractPackModel
import com.welrovik.ultralabtools.models.FiltersPackModel
import com.welrovik.ultralabtools.models.Price
import de.hdodenhof.circleimageview.CircleImageView

class PreviewFiltersAdapter : BaseAdapter<FiltersPackModel> {
    /**
     * Spacing unit of 8 dp, in pixels; items use twice this between them.
     */
    private val space = Utils.dpToPx(8, context)

    constructor(layoutID: Int, context: Context) : super(layoutID, context)

    constructor(originalItems: List<FiltersPackModel>, layoutID: Int, context: Context) : super(originalItems, layoutID, context)

    override fun createViewHolder(v: View): BaseAdapter<FiltersPackModel>.BaseRecycleViewHolder<FiltersPackModel> {
        return PreviewViewHolder(v)
    }

    override fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        // Returns a fresh horizontal, non-reversed manager on each call.
        return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun getItemId(position: Int): Long {
        // Ids are the hash of the preview string, so packs that share a preview share an id; a
        // null preview hashes to 0.
        return originalItems[position].previewPhoto.hashCode().toLong()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val position = parent.getChildAdapterPosition(view)
        // Every item gets a 16 dp leading gap, and only the last item also gets a trailing gap, so
        // the strip ends with the same margin it starts with.
        outRect.left = space * 2
        outRect.bottom = space
        outRect.top = space
        if (position == itemCount - 1) {
            outRect.right = space * 2
        }
    }

    inner class PreviewViewHolder(itemView: View) : BaseRecycleViewHolder<FiltersPackModel>(itemView) {
        private val status: AppCompatImageView
        private val filterTitle: AppCompatTextView
        private val imageView: CircleImageView
        private val statusSub: AppCompatImageView

        init {
            status = itemView.findViewById(R.id.status_top)
            filterTitle = itemView.findViewById(R.id.title)
            imageView = itemView.findViewById(R.id.image)
            statusSub = itemView.findViewById(R.id.status_bottom)
        }

        override fun hold(item: FiltersPackModel, position: Int) {
            // Underscores become spaces after upper-casing, so "warm_tones" becomes "WARM TONES";
            // uppercase() does not depend on the device locale.
            filterTitle.text = item.packName.uppercase()
                    .replace("_".toRegex(), " ")

            //Load image icon
            if (item.isFromAssets || item.packState == AbstractPackModel.PackState.PRE_INSTALLED) {
                // Asset and pre-installed previews are parsed as URIs. Remote previews are loaded
                // from the raw string, and a null preview clears the previous image from a
                // recycled view.
                Glide.with(this@PreviewFiltersAdapter.context).load(Uri.parse(item.previewPhoto)).into(imageView)
            } else {
                item.previewPhoto?.let {
                    Glide.with(this@PreviewFiltersAdapter.context)
                            .load(it)
                            .apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565).encodeQuality(80))
                            .into(imageView)
                } ?: Glide.with(this@PreviewFiltersAdapter.context).clear(imageView)
            }

            //Draw status
            if (item.packState == AbstractPackModel.PackState.PRE_INSTALLED) {
                // Only the top badge is ever shown; the bottom one is hidden in both branches.
                status.visibility = View.VISIBLE
                statusSub.visibility = View.GONE
                // A null price sets no drawable here, so the badge keeps whatever image it already
                // had.
                when (AppConfigUtils.currentBuild) {
                    AppConfigUtils.Builds.FREE, AppConfigUtils.Builds.SUBS -> {
                        item.price?.let {
                            when (it) {
                                Price.FREE -> status.setImageResource(R.drawable.status_download)
                                Price.PAID -> status.setImageResource(R.drawable.status_download)
                                // ACTION packs show the action badge in FREE and SUBS builds but
                                // the paid badge in PRO builds; FREE and PAID packs show the
                                // download badge in both groups.
                                Price.ACTION -> status.setImageResource(R.drawable.status_action)
                            }
                        }
                    }
                    AppConfigUtils.Builds.PRO -> {
                        item.price?.let {
                            when (it) {
                                Price.FREE -> status.setImageResource(R.drawable.status_download)
                                Price.PAID -> status.setImageResource(R.drawable.status_download)
                                Price.ACTION -> status.setImageResource(R.drawable.status_paid)
                            }
                        }
                    }
                }
            } else {
                // Hiding both badges for other pack states also clears badges left on a recycled
                // view.
                statusSub.visibility = View.GONE
                status.visibility = View.GONE
            }
        }

    }
}
