/** Stand-in for the forked GPUImage native offscreen renderer: no GL runs here, so rendering is plain (a copy of the input, filter parameters untouched). */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImageNativeLibrary {

    /** Renders bitmap through filter into a new bitmap; the input is left as it is. */
    public static Bitmap applyFilter(Context context, Bitmap bitmap, GPUImageFilter filter) {
        if (filter != null) {
            filter.onDraw(-1, null, null);
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
