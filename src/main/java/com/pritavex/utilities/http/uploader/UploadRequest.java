package com.pritavex.utilities.http.uploader;

import android.os.Parcelable;

import com.pritavex.utilities.http.downloader.DownloadCallback;

import java.net.URL;
import java.util.Map;

/**
 * An upload: where to, what parameters, and whom to tell.
 */
public class UploadRequest<T extends Parcelable> {
    private final URL url;
    private final Map<String, String> uploadParameters;
    private final DownloadCallback<T> callback;

    public UploadRequest(URL url, Map<String, String> uploadParameters, DownloadCallback<T> callback) {
        this.url = url;
        this.uploadParameters = uploadParameters;
        this.callback = callback;
    }

    public URL getUrl() {
        return url;
    }

    public Map<String, String> getUploadParameters() {
        return uploadParameters;
    }

    public DownloadCallback<T> getCallback() {
        return callback;
    }
}
