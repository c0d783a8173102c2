package com.pritavex.utilities.http;

import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * An HTTP response: code, headers and body.
 */
public interface TUHttpResponse extends Parcelable {
    int getResponseCode();

    Map<String, List<String>> getHeaders();

    byte[] getBody();

    String getBodyAsString();
}
