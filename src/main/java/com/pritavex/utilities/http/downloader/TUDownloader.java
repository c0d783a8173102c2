package com.pritavex.utilities.http.downloader;

import android.content.Context;

import com.pritavex.utilities.http.TUHttpResponse;

import java.net.URL;

/**
 * Downloads a URL, blocking or with a callback.
 */
public interface TUDownloader {
    TUHttpResponse downloadAsResponse(URL where, Context cont);

    void downloadAsResponse(DownloadRequest<TUHttpResponse> whereWhat, Context cont);
}
