/*
 * Applies the subscription flag to adjust models as an RxJava BiFunction. It changes the items in
 * place and returns the same list.
 */
package com.welrovik.filterloop.ui.activity

import android.util.Log

import com.welrovik.filterloop.models.AdjustModel
import com.welrovik.ultralabtools.models.Price

import io.reactivex.functions.BiFunction

internal object UnlockAdjustsA : BiFunction<List<AdjustModel>, Boolean, List<AdjustModel>> {

    @Throws(Exception::class)
    override fun apply(adjustModels: List<AdjustModel>, isSubscribed: Boolean): List<AdjustModel> {
        Log.d("BaseAbstractActivity", "-----------------------")
        Log.d("BaseAbstractActivity", "Pro Unlocked for adjusts= " + isSubscribed)
        Log.d("BaseAbstractActivity", "-----------------------")

        for (adjust in adjustModels) {
            // Only PAID items change. When subscribed they become FREE; when not they stay PAID,
            // and FREE items are never touched.
            if (adjust.price == Price.PAID) {
                adjust.price = if (isSubscribed) Price.FREE else Price.PAID
            }
        }
        return adjustModels
    }
}
