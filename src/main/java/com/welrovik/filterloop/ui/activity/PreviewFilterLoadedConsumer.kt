package com.welrovik.filterloop.ui.activity

import io.reactivex.functions.Consumer

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * Puts the first filter of an opened pack on the preview; startProcessing has just set the seek
 * bar to 100, so it starts at full intensity.
 */
internal class PreviewFilterLoadedConsumer(private val listener: PreviewAdapterClickListener) : Consumer<GPUImageFilter> {
    @Throws(Exception::class)
    override fun accept(filter: GPUImageFilter) {
        val activity = listener.activity
        activity.currentAppliedFilter = filter
        filter.setIntensity(activity.binding.seekBar.progress * 0.01f)
        activity.binding.filteredView.setFilter(filter)
        activity.binding.filteredView.requestRender()
    }
}
