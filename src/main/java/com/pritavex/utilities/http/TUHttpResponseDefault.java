/*
 * Holds an HTTP status code, a header map and body bytes, and lets Android pass them between
 * components as a Parcelable. The body is cloned on the way in and on the way out, so callers
 * never share the stored array. writeToParcel and the private Parcel constructor must write and
 * read the same fields in the same order.
 */
package com.pritavex.utilities.http;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TUHttpResponseDefault implements TUHttpResponse {
    /**
     * Android rebuilds instances from a Parcel through this creator, which calls the private
     * constructor.
     */
    public static final Parcelable.Creator<TUHttpResponseDefault> CREATOR =
            new Parcelable.Creator<TUHttpResponseDefault>() {
                public TUHttpResponseDefault createFromParcel(final Parcel source) {
                    return new TUHttpResponseDefault(source);
                }

                public TUHttpResponseDefault[] newArray(final int size) {
                    return new TUHttpResponseDefault[size];
                }
            };

    private final Map<String, List<String>> headers;
    private final byte[] body;
    private final int responseCode;

    public TUHttpResponseDefault(int responseCodeIn,
                                 Map<String, List<String>> headersIn, byte[] bodyIn) {
        responseCode = responseCodeIn;
        headers = headersIn;
        // bodyIn must not be null, because cloning it would throw.
        body = bodyIn.clone();
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        // Returns the stored map itself, so a caller's changes are seen by this object.
        return headers;
    }

    @Override
    public byte[] getBody() {
        return body.clone();
    }

    @Override
    public String getBodyAsString() {
        return StandardByteProcessing.getString(body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(responseCode);
        Bundle mapBundle = new Bundle();
        // Each header list is copied into an ArrayList so it can go into the Bundle under its own
        // key.
        for (Map.Entry<String, List<String>> ent : headers.entrySet()) {
            mapBundle.putStringArrayList(ent.getKey(), new ArrayList<>(ent.getValue()));
        }
        out.writeBundle(mapBundle);
        // The length goes first so the reader can size the array before readByteArray fills it.
        out.writeInt(body.length);
        out.writeByteArray(body);
    }

    @SuppressWarnings("unchecked")
    private TUHttpResponseDefault(Parcel in) {
        responseCode = in.readInt();
        Bundle theBundle = in.readBundle(getClass().getClassLoader());
        // Headers come back as a HashMap, whatever map type was written.
        headers = new HashMap<>();
        for (String key : theBundle.keySet()) {
            headers.put(key, theBundle.getStringArrayList(key));
        }
        int len = in.readInt();
        body = new byte[len];
        in.readByteArray(body);
    }
}
