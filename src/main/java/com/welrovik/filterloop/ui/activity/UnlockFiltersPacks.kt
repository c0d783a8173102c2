/*
 * Applies the subscription flag to filter packs in place and returns the same list, for use as an
 * RxJava BiFunction. A paid pack and its filters become FREE when subscribed and PAID otherwise.
 */
package com.welrovik.filterloop.ui.activity

import android.util.Log

import com.welrovik.ultralabtools.models.FiltersPackModel
import com.welrovik.ultralabtools.models.Price

import io.reactivex.functions.BiFunction

internal object UnlockFiltersPacks : BiFunction<List<FiltersPackModel>, Boolean, List<FiltersPackModel>> {

    @Throws(Exception::class)
    override fun apply(filtersPackModels: List<FiltersPackModel>, isSubscribed: Boolean): List<FiltersPackModel> {
        Log.d("BaseAbstractActivity", "-----------------------")
        Log.d("BaseAbstractActivity", "Pro Unlocked for filters = " + isSubscribed)
        Log.d("BaseAbstractActivity", "-----------------------")

        for (pack in filtersPackModels) {
            if (pack.price == Price.PAID) {
                pack.price = if (isSubscribed) Price.FREE else Price.PAID

                // A pack with no id and no filters skips the filter loop.
                if (pack.id == null && !pack.hasFilters()) {
                    continue
                }

                // Every filter in a paid pack is overwritten. When not subscribed, a FREE filter
                // inside a PAID pack therefore becomes PAID.
                for (filter in pack.filters) {
                    filter.price = if (isSubscribed) Price.FREE else Price.PAID
                }
            }
        }
        return filtersPackModels
    }
}
