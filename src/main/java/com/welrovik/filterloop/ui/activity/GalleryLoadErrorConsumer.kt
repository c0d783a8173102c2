package com.welrovik.filterloop.ui.activity

import android.util.Log

import com.crashlytics.android.Crashlytics

import io.reactivex.functions.Consumer

/**
 * Error sink for the gallery's photo query; it logs to Crashlytics and logcat and swallows the
 * error, so the screen stays with what it shows.
 */
internal class GalleryLoadErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(e: Throwable) {
        Crashlytics.log("GalleryActivity:load")
        Crashlytics.logException(e)
        Log.d("BaseAbstractActivity", "Gallery loading failed", e)
    }
}
