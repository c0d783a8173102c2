package com.pritavex.utilities.http.uploader;

import android.content.Context;

import com.pritavex.utilities.http.TUHttpResponse;

import java.net.URL;
import java.util.Map;

/**
 * Posts form parameters to a URL, blocking or with a callback.
 */
public interface TUUploader {
    TUHttpResponse uploadWithResponse(URL where, Map<String, String> parameters, Context context);

    void uploadWithResponse(UploadRequest<TUHttpResponse> whereWhat, Context context);
}
