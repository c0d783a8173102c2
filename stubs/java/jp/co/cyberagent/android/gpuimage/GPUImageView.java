/** Stand-in for the forked GPUImage 1.x GPUImageView (no GL runs here): shows the image in a plain ImageView and keeps the filter, with a touch-painted erase mask. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {
    /** Used while the renderer knows no max texture size (always here: no GL). */
    public static final int DEFAULT_MAX_TEXTURE_SIZE = 2048;

    private final GPUImage gpuImage;
    private final ImageView imageView;
    private boolean eraseEnabled;
    private float eraserSize = 0.5f;
    private float eraserHardness = 0.5f;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage = new GPUImage(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        imageView.setScaleType(scaleType == GPUImage.ScaleType.CENTER_INSIDE
                ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return gpuImage.getFilter();
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
        imageView.setImageBitmap(bitmap);
    }

    /** The GL view may free the source once uploaded; this view shows the bitmap itself, so it keeps it either way. */
    public void setImage(Bitmap bitmap, boolean recycle) {
        setImage(bitmap);
    }

    /** Applies the filter's pending parameter changes and redraws. */
    public void requestRender() {
        if (gpuImage.getFilter() != null) {
            gpuImage.getFilter().onDraw(-1, null, null);
        }
        imageView.invalidate();
    }

    public int getMaxTextureSizeOrDefault() {
        int size = gpuImage.getRenderer().getMaxTextureSize();
        return size > 0 ? size : DEFAULT_MAX_TEXTURE_SIZE;
    }

    public void setEraseEnabled(boolean eraseEnabled) {
        this.eraseEnabled = eraseEnabled;
    }

    public void clearEraseMask() {
        if (gpuImage.getFilter() != null) {
            gpuImage.getFilter().setEraseBitmap(null);
        }
    }

    /** 0..1 of the largest brush, a quarter of the image's shorter side. */
    public void setEraserSize(float eraserSize) {
        this.eraserSize = eraserSize;
    }

    /** 0..1: the share of the brush radius erased fully before it fades out. */
    public void setEraserHardness(float eraserHardness) {
        this.eraserHardness = eraserHardness;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GPUImageFilter filter = gpuImage.getFilter();
        Bitmap image = gpuImage.getImage();
        if (!eraseEnabled || filter == null || image == null) {
            return super.onTouchEvent(event);
        }
        Bitmap mask = filter.getEraseBitmap();
        if (mask == null) {
            mask = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            filter.setEraseBitmap(mask);
        }
        float[] point = {event.getX() - imageView.getLeft(), event.getY() - imageView.getTop()};
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        float x = point[0] * mask.getWidth() / image.getWidth();
        float y = point[1] * mask.getHeight() / image.getHeight();
        float radius = Math.max(1f, eraserSize * Math.min(mask.getWidth(), mask.getHeight()) / 4f);
        float hard = Math.min(Math.max(eraserHardness, 0f), 0.99f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new RadialGradient(x, y, radius, new int[]{Color.WHITE, Color.WHITE, Color.TRANSPARENT},
                new float[]{0f, hard, 1f}, Shader.TileMode.CLAMP));
        new Canvas(mask).drawCircle(x, y, radius, paint);
        requestRender();
        return true;
    }
}
