/** Stand-in for GPUImage 1.x's GPUImage (no GL runs here): holds an image and a filter; rendering goes through the plain GPUImageNativeLibrary. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private final Context context;
    private final GPUImageRenderer renderer = new GPUImageRenderer();
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap currentBitmap;

    public GPUImage(Context context) {
        this.context = context;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setImage(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public Bitmap getImage() {
        return currentBitmap;
    }

    public void deleteImage() {
        currentBitmap = null;
    }

    public GPUImageRenderer getRenderer() {
        return renderer;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return GPUImageNativeLibrary.applyFilter(context, currentBitmap, filter);
    }

    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}
}
