/*
 * Handles a tap on one filter in the edit screen's list. It scrolls the list to the tapped view
 * and counts the click toward full-screen ads. Only when the tapped filter differs from the
 * current one does it move the selection, start loading the GPU filter asynchronously and switch
 * the Try and Apply buttons by price. All state it reads and writes lives on the activity: filter,
 * clickCount, filterAdapter and binding.
 */
package com.welrovik.filterloop.ui.activity

import android.util.Log
import android.view.View

import com.welrovik.basecomponents.adapters.ItemClickListener
import com.welrovik.ultralabtools.models.FilterModel
import com.welrovik.ultralabtools.models.Price

import io.reactivex.Single

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

internal class FilterAdapterClickListener(internal val activity: EditActivity) : ItemClickListener<FilterModel>() {

    override fun onItemClicked(filterModel: FilterModel, position: Int, v: View) {
        Log.d("BaseAbstractActivity", "Click on filter: " + filterModel)
        val list = activity.binding.list
        activity.smoothScroll(list, v)
        // The counter is raised before the ad check, so this click already counts toward it.
        activity.clickCount++
        activity.tryToShowFullScreenAd()
        // Tapping the filter that is already selected stops here, after the scroll and the ad
        // check.
        if (filterModel != activity.filter) {
            activity.resetEraser()
            val filter = activity.filter
            if (filter != null) {
                filter.isSelected = false
                activity.filterAdapter.notifyItemChanged(filter)
            }

            activity.filter = filterModel
            val filter2 = activity.filter
            if (filter2 != null) {
                filter2.isSelected = true
                activity.filterAdapter.notifyItemChanged(filter2)
            }

            val filter3 = activity.filter
            if (filter3 != null) {
                val single: Single<GPUImageFilter>? = filter3.getFilterRx(activity)
                // The loaded GPU filter goes to FilterLoadedConsumer, which is given this
                // listener.
                single?.subscribe(FilterLoadedConsumer(this@FilterAdapterClickListener))
            }

            if (filterModel.price == Price.PAID) {
                activity.binding.filterTry.visibility = View.VISIBLE
                activity.binding.filterApply.visibility = View.GONE
            } else {
                activity.binding.filterTry.visibility = View.GONE
                activity.binding.filterApply.visibility = View.VISIBLE
            }
            activity.binding.filteredView.setEraseEnabled(true)
            // Calling true and then false leaves erasing disabled after the switch.
            activity.binding.filteredView.setEraseEnabled(false)
        }
    }
}
