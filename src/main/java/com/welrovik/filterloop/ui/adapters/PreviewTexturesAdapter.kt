/*
 * Fills a horizontal strip with circular previews of texture packs: a title, a preview image and,
 * for pre-installed packs, a badge chosen by price and build. Asset and pre-installed previews
 * load as parsed URIs, while others load from their raw string with reduced decode settings.
 * Offsets and ids follow the same rules as the filter preview strip.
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
import com.welrovik.filterloop.models.TexturePackModel
import com.welrovik.ultralabtools.models.AbstractPackModel
import com.welrovik.ultralabtools.models.Price
import de.hdodenhof.circleimageview.CircleImageView

class PreviewTexturesAdapter : BaseAdapter<TexturePackModel> {
    /**
     * 8 dp in pixels; doubled for the gaps beside each item.
     */
    private val space = Utils.dpToPx(8, context)

    constructor(layoutID: Int, context: Context) : super(layoutID, context)

    constructor(originalItems: List<TexturePackModel>, layoutID: Int, context: Context) : super(originalItems, layoutID, context)

    override fun createViewHolder(v: View): BaseRecycleViewHolder<TexturePackModel> {
        return PreviewTexturesViewHolder(v)
    }

    override fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val position = parent.getChildAdapterPosition(view)
        // Every item gets a left gap of two units and top and bottom gaps of one unit; only the
        // last item gets a matching right gap.
        outRect.left = space * 2
        outRect.bottom = space
        outRect.top = space
        if (position == itemCount - 1) {
            outRect.right = space * 2
        }
    }

    override fun getItemId(position: Int): Long {
        // The id is the hash of the preview string, or 0 when it is null, so two packs with the
        // same preview get the same id.
        return originalItems[position].previewPhoto.hashCode().toLong()
    }

    inner class PreviewTexturesViewHolder(itemView: View) : BaseRecycleViewHolder<TexturePackModel>(itemView) {
        private val filterTitle: AppCompatTextView
        private val imageView: CircleImageView
        private val status: AppCompatImageView
        private val statusSub: AppCompatImageView

        init {
            filterTitle = itemView.findViewById(R.id.title)
            imageView = itemView.findViewById(R.id.image)
            status = itemView.findViewById(R.id.status_top)
            statusSub = itemView.findViewById(R.id.status_bottom)
        }

        override fun hold(item: TexturePackModel, position: Int) {
            // For example, "old_paper" is shown as "OLD PAPER".
            filterTitle.text = item.packName.uppercase().replace("_".toRegex(), " ")

            // Asset and pre-installed previews go through Uri.parse, so Glide resolves the stored
            // string as a URI.
            if (item.isFromAssets || item.packState == AbstractPackModel.PackState.PRE_INSTALLED) {
                Glide.with(this@PreviewTexturesAdapter.context).load(Uri.parse(item.previewPhoto)).into(imageView)
            } else {
                // Other previews load with RGB_565 decoding and quality 80 for the cache entries
                // Glide re-encodes.
                Glide.with(this@PreviewTexturesAdapter.context)
                        .load(item.previewPhoto)
                        .apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565).encodeQuality(80))
                        .into(imageView)
            }

            // Only pre-installed packs get a visible top badge, and the bottom badge stays hidden,
            // as in PreviewFiltersAdapter.
            if (item.packState == AbstractPackModel.PackState.PRE_INSTALLED) {
                status.visibility = View.VISIBLE
                statusSub.visibility = View.GONE
                when (AppConfigUtils.currentBuild) {
                    AppConfigUtils.Builds.FREE, AppConfigUtils.Builds.SUBS -> {
                        item.price?.let {
                            when (it) {
                                Price.FREE -> status.setImageResource(R.drawable.status_download)
                                Price.PAID -> status.setImageResource(R.drawable.status_download)
                                Price.ACTION -> status.setImageResource(R.drawable.status_action)
                            }
                        }
                    }
                    // In PRO builds, ACTION packs show the paid badge instead of the action badge
                    // used by FREE and SUBS builds; FREE and PAID packs show the download badge in
                    // both.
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
                // Both badges are hidden for any other state, so a recycled view keeps no badge
                // from a pre-installed pack.
                statusSub.visibility = View.GONE
                status.visibility = View.GONE
            }
        }

    }


}
