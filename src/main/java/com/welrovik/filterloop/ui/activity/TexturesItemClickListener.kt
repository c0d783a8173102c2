/*
 * Handles a tap on a single texture. Each tap adds to the click count and may trigger a
 * full-screen ad. A tap on the texture that is already selected cycles its blend mode. A tap on
 * another texture resets the eraser, rotation, inversion and colorize slider and starts that
 * texture at BLEND_SCREEN. Selection then moves to the tapped item, the old filter is recycled and
 * the new filter is fetched for TextureFilterConsumer.
 */
package com.welrovik.filterloop.ui.activity

import android.view.View
import com.welrovik.basecomponents.adapters.ItemClickListener
import com.welrovik.filterloop.models.TextureModel
import com.welrovik.ultralabtools.models.Price
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter
import jp.co.cyberagent.android.gpuimage.Rotation

internal class TexturesItemClickListener(internal val activity: EditActivity) : ItemClickListener<TextureModel>() {

    override fun onItemClicked(tm: TextureModel, position: Int, v: View) {
        activity.smoothScroll(activity.binding.list, v)
        activity.clickCount++
        activity.tryToShowFullScreenAd()

        if (activity.texture == tm) {
            val texturesMode = tm.texturesMode
            // Assumes the selected texture already has a mode, which is set when it is first
            // chosen; a null mode throws here.
            tm.texturesMode = texturesMode!!.getNext()
        } else {
            activity.resetEraser()
            activity.currentAppliedTexture?.setTextureRotation(Rotation.NORMAL)
            activity.currentAppliedTexture?.setInverted(false)
            activity.binding.texturesControls?.textureColorizeProgress?.setProgress(360)
            tm.texturesMode = TextureModel.TexturesMode.BLEND_SCREEN
        }

        // On a repeat tap this deselects the item and then reselects it, so it ends up selected.
        activity.texture?.let {
            it.isSelected = false
            activity.texturesAdapter.notifyItemChanged(it)
        }

        activity.texture = tm

        activity.texture?.let {
            it.isSelected = true
            activity.texturesAdapter.notifyItemChanged(it)
        }

        if (activity.currentAppliedTexture != null) {
            // The previous filter is released before the new one is fetched.
            activity.currentAppliedFilter?.recycle()
        }

        activity.texture?.getFilterRx(activity)?.cast(GPUImageTwoInputFilter::class.java)?.apply {
            subscribe(TextureFilterConsumer(this@TexturesItemClickListener))
        }
        when {
            // The try or apply button follows the newly selected texture's own price.
            activity.texture?.price == Price.PAID -> {
                activity.binding.filterTry.visibility = View.VISIBLE
                activity.binding.filterApply.visibility = View.GONE
            }
            else -> {
                activity.binding.filterTry.visibility = View.GONE
                activity.binding.filterApply.visibility = View.VISIBLE
            }
        }

        activity.binding.filteredView.setEraseEnabled(true)
        activity.binding.filteredView.setEraseEnabled(false)
    }
}
