/*
 * Error handler for loading filters: records a breadcrumb and the exception in Crashlytics, then
 * logs the failure locally.
 */
package com.welrovik.filterloop.ui.activity

import android.util.Log

import com.crashlytics.android.Crashlytics

import io.reactivex.functions.Consumer

internal object LoadFiltersErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(e: Throwable) {
        Crashlytics.log("EditActivity:mergeArray")
        Crashlytics.logException(e)
        Log.d("BaseAbstractActivity", "loadFilters: failed", e)
    }
}
