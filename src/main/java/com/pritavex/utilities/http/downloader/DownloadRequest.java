package com.pritavex.utilities.http.downloader;

import android.os.Parcelable;

import java.net.URL;

/**
 * A download: where from and whom to tell.
 */
public class DownloadRequest<T extends Parcelable> {
    private final URL url;
    private final DownloadCallback<T> callback;

    public DownloadRequest(URL url, DownloadCallback<T> callback) {
        this.url = url;
        this.callback = callback;
    }

    public URL getUrl() {
        return url;
    }

    public DownloadCallback<T> getCallback() {
        return callback;
    }
}
