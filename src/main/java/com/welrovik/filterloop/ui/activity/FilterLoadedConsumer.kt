package com.welrovik.filterloop.ui.activity

import io.reactivex.functions.Consumer

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * Puts a filter picked in the filter strip on the preview, at the seek bar's intensity
 * (progress/100).
 */
internal class FilterLoadedConsumer(private val listener: FilterAdapterClickListener) : Consumer<GPUImageFilter> {
    @Throws(Exception::class)
    override fun accept(filter: GPUImageFilter) {
        val activity = listener.activity
        activity.currentAppliedFilter = filter
        filter.setIntensity(activity.binding.seekBar.progress * 0.01f)
        activity.binding.filteredView.setFilter(filter)
        activity.binding.filteredView.requestRender()
    }
}
