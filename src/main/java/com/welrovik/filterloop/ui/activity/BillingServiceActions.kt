package com.welrovik.filterloop.ui.activity

import android.util.Log

import com.crashlytics.android.Crashlytics

/**
 * Records how a billing request ended, for the restore paths that report billing errors.
 */
object BillingServiceActions {
    @JvmStatic
    fun logBillingResult(message: String) {
        Log.d("BaseAbstractActivity", "Billing result: $message")
        Crashlytics.log("Billing result: $message")
    }
}
