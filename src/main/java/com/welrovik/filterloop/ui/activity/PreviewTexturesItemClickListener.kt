/*
 * Handles a tap on a texture pack in the edit screen. A pre-installed pack opens the store. Any
 * other pack switches the activity into texture mode, fills the list with the pack's textures,
 * selects the first one with BLEND_SCREEN, and fetches its filter asynchronously for
 * PreviewTextureFilterConsumer. The first texture's price decides whether the try button or the
 * apply button shows.
 */
package com.welrovik.filterloop.ui.activity

import android.os.Bundle
import android.view.View
import com.facebook.appevents.AppEventsLogger
import com.welrovik.basecomponents.adapters.ItemClickListener
import com.welrovik.filterloop.models.TextureModel
import com.welrovik.filterloop.models.TexturePackModel
import com.welrovik.ultralabtools.models.AbstractPackModel
import com.welrovik.ultralabtools.models.Price
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter

internal class PreviewTexturesItemClickListener(internal val activity: EditActivity) : ItemClickListener<TexturePackModel>() {

    override fun onItemClicked(texturePackModel: TexturePackModel, position: Int, v: View) {
        activity.smoothScroll(activity.binding.list, v)
        when {
            texturePackModel.packState == AbstractPackModel.PackState.PRE_INSTALLED -> activity.openStoreForce(texturePackModel.productId)
            else -> {
                activity.mode = EditActivity.EditModes.TEXTURE
                activity.startProcessing()
                activity.texturesAdapter.clear()
                activity.binding.texturesControls?.root?.visibility = View.VISIBLE
                // The pack must hold at least one texture, and the first must be a TextureModel,
                // or this line throws.
                activity.texture = texturePackModel.textures[0] as TextureModel
                activity.texture?.isSelected = true
                activity.texture?.texturesMode = TextureModel.TexturesMode.BLEND_SCREEN
                activity.texturesAdapter.addAll(texturePackModel.textures)
                // The list stops showing packs and shows this pack's textures, so later taps go to
                // the textures adapter's listener.
                activity.binding.list.adapter = activity.texturesAdapter
                // The filter arrives through the subscription; if it isn't a
                // GPUImageTwoInputFilter, the cast fails with an error.
                activity.texture?.getFilterRx(activity)?.cast(GPUImageTwoInputFilter::class.java)?.apply {
                    subscribe(PreviewTextureFilterConsumer(this@PreviewTexturesItemClickListener))
                }
                when {
                    activity.texture?.price == Price.PAID -> {
                        activity.binding.filterTry.visibility = View.VISIBLE
                        activity.binding.filterApply.visibility = View.GONE
                    }
                    else -> {
                        activity.binding.filterTry.visibility = View.GONE
                        activity.binding.filterApply.visibility = View.VISIBLE
                    }
                }
            }
        }

        // Paid packs are logged in both branches, including pre-installed ones.
        if (texturePackModel.price == Price.PAID) {
            AppEventsLogger.newLogger(activity).logEvent("event_click_on_paid_pack",
                    Bundle().apply {
                        putString("product_id", texturePackModel.productId)
                        putString("from", "edit_screen_window")
                    }
            )
        }

        // Runs on every tap, whichever branch was taken, and leaves erasing disabled.
        activity.binding.filteredView.setEraseEnabled(true)
        activity.binding.filteredView.setEraseEnabled(false)
    }
}
