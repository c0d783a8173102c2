package com.welrovik.filterloop.ui.activity

import io.reactivex.functions.Consumer

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter
import jp.co.cyberagent.android.gpuimage.Rotation

/**
 * Puts the first texture of an opened pack on the preview in its normal orientation, not
 * inverted, at the seek bar's intensity.
 */
internal class PreviewTextureFilterConsumer(private val listener: PreviewTexturesItemClickListener) : Consumer<GPUImageTwoInputFilter> {
    @Throws(Exception::class)
    override fun accept(filter: GPUImageTwoInputFilter) {
        val activity = listener.activity
        activity.currentAppliedTexture = filter
        filter.configureTexture(Rotation.NORMAL, false, false)
        filter.isInverted = false
        filter.setIntensity(activity.binding.seekBar.progress * 0.01f)
        activity.binding.filteredView.setFilter(filter)
        activity.binding.filteredView.requestRender()
    }
}
