/*
 * Sets the price of every trend item from the subscription flag and returns the same list, for use
 * as an RxJava BiFunction.
 */
package com.welrovik.filterloop.ui.activity

import android.util.Log

import com.welrovik.filterloop.ui.adapters.delegates.DelegatedItem
import com.welrovik.ultralabtools.models.Price

import io.reactivex.functions.BiFunction

internal object UnlockTrendsA : BiFunction<List<DelegatedItem>, Boolean, List<DelegatedItem>> {

    @Throws(Exception::class)
    override fun apply(trend: List<DelegatedItem>, isSubscribed: Boolean): List<DelegatedItem> {
        Log.d("BaseAbstractActivity", "-----------------------")
        Log.d("BaseAbstractActivity", "Pro Unlocked for trends= " + isSubscribed)
        Log.d("BaseAbstractActivity", "-----------------------")

        for (trendModel in trend) {
            // Each item's earlier price is ignored. When not subscribed, an item that was FREE
            // becomes PAID.
            trendModel.setPrice(if (isSubscribed) Price.FREE else Price.PAID)
        }
        return trend
    }
}
