/*
 * Handles a tap on a filter pack in the edit screen. A pack in the PRE_INSTALLED state opens the
 * store. Any other pack puts the activity into FILTER mode, refills the filter adapter with the
 * pack's filters, selects the first one, starts loading it asynchronously and sets the Try and
 * Apply buttons by that filter's price. In both branches a paid pack also logs an analytics event,
 * and erasing ends disabled.
 */
package com.welrovik.filterloop.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View

import com.facebook.appevents.AppEventsLogger
import com.welrovik.basecomponents.adapters.ItemClickListener
import com.welrovik.ultralabtools.models.AbstractPackModel
import com.welrovik.ultralabtools.models.FilterModel
import com.welrovik.ultralabtools.models.FiltersPackModel
import com.welrovik.ultralabtools.models.Price

internal class PreviewAdapterClickListener(internal val activity: EditActivity) : ItemClickListener<FiltersPackModel>() {

    override fun onItemClicked(filtersPackModel: FiltersPackModel, position: Int, v: View) {
        Log.d("BaseAbstractActivity", "Click on pack: " + filtersPackModel)
        activity.smoothScroll(activity.binding.list, v)
        // PRE_INSTALLED packs open the store by their product id instead of loading filters here.
        if (filtersPackModel.packState == AbstractPackModel.PackState.PRE_INSTALLED) {
            val packId = filtersPackModel.productId
            activity.openStoreForce(packId)
        } else {
            activity.mode = EditActivity.EditModes.FILTER
            activity.startProcessing()
            // The texture container is shown but rotate, flip, colorize and invert are hidden.
            // Each view is touched only when it and texturesControls are non-null.
            if (activity.binding.texturesControls != null
                    && activity.binding.texturesControls.root != null) {
                activity.binding.texturesControls.root.visibility = View.VISIBLE
            }
            if (activity.binding.texturesControls != null && activity.binding.texturesControls.textureRotate != null) {
                activity.binding.texturesControls.textureRotate.visibility = View.GONE
            }
            if (activity.binding.texturesControls != null && activity.binding.texturesControls.textureFlipHorizontal != null) {
                activity.binding.texturesControls.textureFlipHorizontal.visibility = View.GONE
            }
            if (activity.binding.texturesControls != null && activity.binding.texturesControls.textureFlipVertical != null) {
                activity.binding.texturesControls.textureFlipVertical.visibility = View.GONE
            }
            if (activity.binding.texturesControls != null && activity.binding.texturesControls.textureColorize != null) {
                activity.binding.texturesControls.textureColorize.visibility = View.GONE
            }
            if (activity.binding.texturesControls != null && activity.binding.texturesControls.textureInvert != null) {
                activity.binding.texturesControls.textureInvert.visibility = View.GONE
            }
            // Old filters are cleared first, so the list holds only this pack's filters.
            activity.filterAdapter.clear()
            activity.filterAdapter.photoPath = activity.currentPath
            activity.filterAdapter.addAll(filtersPackModel.filters)
            // The first filter becomes the current one; the nullable cast lets that result be
            // null.
            activity.filter = activity.filterAdapter.getItem(0) as FilterModel?
            if (activity.filter != null) {
                activity.filter!!.isSelected = true
            }
            if (activity.filter != null) {
                val single = activity.filter!!.getFilterRx(activity)
                single?.subscribe(PreviewFilterLoadedConsumer(this@PreviewAdapterClickListener))
            }
            // With no current filter this comparison is false, so Apply is shown.
            if (activity.filter?.price == Price.PAID) {
                activity.binding.filterTry.visibility = View.VISIBLE
                activity.binding.filterApply.visibility = View.GONE
            } else {
                activity.binding.filterTry.visibility = View.GONE
                activity.binding.filterApply.visibility = View.VISIBLE
            }
        }
        // This event is logged for any paid pack in either branch, including the store redirect.
        if (filtersPackModel.price == Price.PAID) {
            val fbLog = AppEventsLogger.newLogger(activity)
            val param = Bundle()
            param.putString("product_id", filtersPackModel.productId)
            param.putString("from", "edit_screen_window")
            fbLog.logEvent("event_click_on_paid_pack", param)
        }
        activity.binding.filteredView.setEraseEnabled(true)
        // Calling true and then false leaves erasing disabled after any pack tap.
        activity.binding.filteredView.setEraseEnabled(false)
    }
}
