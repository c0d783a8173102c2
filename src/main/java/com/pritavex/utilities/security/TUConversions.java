package com.pritavex.utilities.security;

import android.util.Base64;

/**
 * Conversions for header values: URL-safe Base64 and hex strings.
 */
public class TUConversions {

    public static byte[] decode(String encoded) {
        return Base64.decode(encoded.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static byte[] hexStringToByteArray(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i + 1 < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }
}
