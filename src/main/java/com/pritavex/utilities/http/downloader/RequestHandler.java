/*
 * Shared base for the downloader and uploader. It provides a pool of ten worker threads, a check
 * for Android's main thread, and a Handler callback that takes a result out of a Message and hands
 * it to a DownloadCallback.
 */
package com.pritavex.utilities.http.downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RequestHandler {

    protected static final String RESULT = "RESULT";
    protected static final int MAXTHREADS = 10;
    /**
     * Each instance owns its own pool; at most ten tasks run at once and the rest wait in the
     * queue.
     */
    protected final ExecutorService es =
            Executors.newFixedThreadPool(MAXTHREADS);

    public static boolean isUIThread() {
        return (Thread.currentThread() == Looper.getMainLooper().getThread());
    }

    protected static RuntimeException getStandardFailureException() {
        return new RuntimeException("Problem with Request.");
    }

    public static class InternalCallback<T extends Parcelable> implements
            Handler.Callback {

        private final DownloadCallback<T> callback;

        public InternalCallback(DownloadCallback<T> callbackIn) {
            callback = callbackIn;
        }

        public boolean handleMessage(Message msg) {
            T res = null;
            try {
                // The result travels in the message Bundle under RESULT; a missing or null entry
                // leaves res null.
                res = msg.getData().getParcelable(RESULT);
            } catch (ClassCastException ugly) {
                // a result of the wrong type is reported as a failure
            }
            if (res != null) {
                callback.onSuccess(res);
            } else {
                callback
                        .onFailure(getStandardFailureException());
            }
            // Returning true marks the message as handled.
            return true;
        }
    }
}
