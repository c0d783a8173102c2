/*
 * Converts raw bytes to text and reads a stream into a byte array. The HTTP request code uses
 * these helpers to turn a connection body into bytes, and those bytes back into a string.
 */
package com.pritavex.utilities.http;

import com.pritavex.utilities.TUException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class StandardByteProcessing {
    /**
     * Starting capacity of the output buffer; the buffer grows past this as more bytes arrive.
     */
    protected static final int BYTE_BUFFER_DEFAULT = 1024;

    private StandardByteProcessing(){}

    /**
     * Decodes the bytes as UTF-8; null or empty input gives an empty string.
     */
    public static String getString(byte[] toConvert) {
        String s;
        if (toConvert == null || toConvert.length == 0) {
            s = "";
        } else {
            try {
                s = new String(toConvert, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If UTF-8 decoding throws, the result is the default error code from TUException
                // written as text, not the content.
                s = String.valueOf(TUException.getDefaultErrorCode());
            }
        }
        return s;
    }

    /**
     * A length of -1 reads to end of stream, a positive length reads at most that many bytes, and
     * zero reads nothing. Any other negative length reads one byte, keeps none and returns an
     * empty array.
     */
    public static byte[] getDataFromInputStream(InputStream is, int length)
                                                throws IOException {
        if (length != 0) {
            ByteArrayOutputStream baos =
                    new ByteArrayOutputStream(BYTE_BUFFER_DEFAULT);
            while (length != 0) {
                int b = is.read();
                if (b == -1) {
                    break;
                }
                if (length == -1) {
                    baos.write(b);
                } else {
                    // Post-decrement: with length 3, bytes are written while the count is 3, 2, 1,
                    // and the loop ends once the count reaches 0, before any further read.
                    if (length-- > 0) {
                        baos.write(b);
                    } else {
                        break;
                    }
                }
            }
            return baos.toByteArray();
        } else {
            return new byte[0];
        }
    }
}
