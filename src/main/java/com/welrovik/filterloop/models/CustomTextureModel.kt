/*
 * Acts as a list item that a delegate adapter binds into the item_filter layout with view type 16.
 * It starts as a paid entry, and reset() can restore its default state at any time. hold() loads
 * the path image through Glide and styles the mode label and title by selection.
 */
package com.welrovik.filterloop.models

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.welrovik.filterloop.R
import com.welrovik.filterloop.ui.adapters.delegates.DelegatedItem
import com.welrovik.ultralabtools.models.Price
import de.hdodenhof.circleimageview.CircleImageView

class CustomTextureModel : TextureModel(), DelegatedItem {

    init {
        price = Price.PAID
        reset()
    }

    fun reset() {
        name = "Overlays"
        path = null
        texturesMode = TexturesMode.BLEND_SCREEN
        isSelected = false
    }

    override fun layoutId() = R.layout.item_filter

    override fun itemViewType() = 16

    override fun hold(itemView: View) {
        val image = itemView.findViewById<CircleImageView>(R.id.image)
        // With no path only the placeholder loads, so the circular crop is turned off for it.
        image.setDisableCircularTransformation(path == null)
        Glide.with(itemView)
                .load(path)
                .apply(RequestOptions()
                        .placeholder(R.drawable.ic_gallery_main)
                        .encodeQuality(70)
                        .format(DecodeFormat.PREFER_RGB_565))
                .into(image)
        val mode = itemView.findViewById<AppCompatTextView>(R.id.mode)
        // The mode label only shows while selected; the title turns white then, and takes the
        // inactive colour otherwise.
        mode.visibility = if (isSelected) View.VISIBLE else View.GONE
        mode.text = textureName
        val title = itemView.findViewById<TextView>(R.id.title)
        if (isSelected) title.setTextColor(Color.WHITE)
        else title.setTextColor(itemView.resources.getColor(R.color.inactive_text))
        title.text = name
    }

}
