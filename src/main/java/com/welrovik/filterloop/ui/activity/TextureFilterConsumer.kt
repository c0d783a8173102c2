package com.welrovik.filterloop.ui.activity

import io.reactivex.functions.Consumer

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter

/**
 * Puts a texture picked in the texture strip on the preview. A blend mode comes with its own
 * filter, so the orientation and inversion of the texture shown so far are carried over to it;
 * intensity and hue follow their controls.
 */
internal class TextureFilterConsumer(private val listener: TexturesItemClickListener) : Consumer<GPUImageTwoInputFilter> {
    @Throws(Exception::class)
    override fun accept(filter: GPUImageTwoInputFilter) {
        val activity = listener.activity
        val previous = activity.currentAppliedTexture
        if (previous != null && previous !== filter) {
            filter.configureTexture(previous.rotation, previous.isFlipHorizontal, previous.isFlipVertical)
            filter.isInverted = previous.isInverted
        }
        activity.currentAppliedTexture = filter
        filter.setIntensity(activity.binding.seekBar.progress * 0.01f)
        activity.binding.texturesControls?.textureColorizeProgress?.let { filter.setHue(it.progress) }
        activity.binding.filteredView.setFilter(filter)
        activity.binding.filteredView.requestRender()
    }
}
