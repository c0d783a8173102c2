package com.pritavex.utilities.http.downloader;

/**
 * Result of a request made with a callback.
 */
public interface DownloadCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
