package com.welrovik.ultralabtools.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows an image fitted to the view with a crop frame over it. The frame is dragged by its inside
 * (move) or its corners (resize); in RATIO_FREE it takes any shape, after setCustomRatio it keeps
 * that ratio. The frame is kept in bitmap pixels, so getActualCropRect works before layout.
 */
public class CropImageView extends AppCompatImageView {

    public enum CropMode {
        RATIO_FREE, RATIO_CUSTOM
    }

    private static final int HANDLE_NONE = 0;
    private static final int HANDLE_MOVE = 1;
    private static final int HANDLE_LEFT_TOP = 2;
    private static final int HANDLE_RIGHT_TOP = 3;
    private static final int HANDLE_LEFT_BOTTOM = 4;
    private static final int HANDLE_RIGHT_BOTTOM = 5;

    private CropMode cropMode = CropMode.RATIO_FREE;
    private float ratioX = 1;
    private float ratioY = 1;
    private int imageWidth;
    private int imageHeight;
    /** The crop frame in bitmap pixels. */
    private final RectF cropRect = new RectF();

    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private int handle = HANDLE_NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        imageWidth = bm == null ? 0 : bm.getWidth();
        imageHeight = bm == null ? 0 : bm.getHeight();
        resetFrame();
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
        resetFrame();
    }

    /**
     * Switches to a fixed ratio of ratioX:ratioY; the frame becomes the largest such rectangle
     * centred in the image.
     */
    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.cropMode = CropMode.RATIO_CUSTOM;
        resetFrame();
    }

    public CropMode getCropMode() {
        return cropMode;
    }

    /**
     * The crop frame in pixels of the shown bitmap.
     */
    public RectF getActualCropRect() {
        return new RectF(cropRect);
    }

    private void resetFrame() {
        float w = imageWidth;
        float h = imageHeight;
        if (cropMode == CropMode.RATIO_FREE) {
            cropRect.set(0, 0, w, h);
        } else {
            float ratio = ratioX / ratioY;
            float frameWidth = w;
            float frameHeight = w / ratio;
            if (frameHeight > h) {
                frameHeight = h;
                frameWidth = h * ratio;
            }
            cropRect.set((w - frameWidth) / 2f, (h - frameHeight) / 2f, (w + frameWidth) / 2f, (h + frameHeight) / 2f);
        }
        invalidate();
    }

    /** Bitmap pixels to view pixels: the image matrix after the drawable's own scaling, plus padding. */
    private Matrix bitmapToView() {
        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        if (drawable != null && imageWidth > 0 && imageHeight > 0) {
            matrix.setScale(drawable.getIntrinsicWidth() / (float) imageWidth, drawable.getIntrinsicHeight() / (float) imageHeight);
        }
        matrix.postConcat(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null || imageWidth == 0 || imageHeight == 0) {
            return;
        }
        Matrix matrix = bitmapToView();
        RectF image = new RectF(0, 0, imageWidth, imageHeight);
        matrix.mapRect(image);
        RectF frame = new RectF(cropRect);
        matrix.mapRect(frame);

        canvas.drawRect(image.left, image.top, image.right, frame.top, overlayPaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, overlayPaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, overlayPaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, overlayPaint);
        canvas.drawRect(frame, framePaint);
        float radius = 6 * density;
        canvas.drawCircle(frame.left, frame.top, radius, handlePaint);
        canvas.drawCircle(frame.right, frame.top, radius, handlePaint);
        canvas.drawCircle(frame.left, frame.bottom, radius, handlePaint);
        canvas.drawCircle(frame.right, frame.bottom, radius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null || imageWidth == 0 || imageHeight == 0) {
            return false;
        }
        Matrix matrix = bitmapToView();
        float scale = matrix.mapRadius(1f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF frame = new RectF(cropRect);
                matrix.mapRect(frame);
                handle = findHandle(frame, event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                if (handle != HANDLE_NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return handle != HANDLE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (handle == HANDLE_NONE) {
                    return false;
                }
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                if (handle == HANDLE_MOVE) {
                    moveFrame(dx, dy);
                } else {
                    resizeFrame(dx, dy, 48 * density / scale);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = HANDLE_NONE;
                return true;
        }
        return false;
    }

    private int findHandle(RectF frame, float x, float y) {
        float area = 24 * density;
        boolean left = Math.abs(x - frame.left) <= area;
        boolean right = Math.abs(x - frame.right) <= area;
        boolean top = Math.abs(y - frame.top) <= area;
        boolean bottom = Math.abs(y - frame.bottom) <= area;
        if (left && top) return HANDLE_LEFT_TOP;
        if (right && top) return HANDLE_RIGHT_TOP;
        if (left && bottom) return HANDLE_LEFT_BOTTOM;
        if (right && bottom) return HANDLE_RIGHT_BOTTOM;
        if (frame.contains(x, y)) return HANDLE_MOVE;
        return HANDLE_NONE;
    }

    /** Moves the frame, stopping at the image edges. */
    private void moveFrame(float dx, float dy) {
        dx = Math.max(-cropRect.left, Math.min(dx, imageWidth - cropRect.right));
        dy = Math.max(-cropRect.top, Math.min(dy, imageHeight - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    /**
     * Moves the dragged corner while the opposite one stays; the frame keeps inside the image, at
     * least minSize wide and high, and in RATIO_CUSTOM keeps its ratio (the width leads).
     */
    private void resizeFrame(float dx, float dy, float minSize) {
        boolean leftSide = handle == HANDLE_LEFT_TOP || handle == HANDLE_LEFT_BOTTOM;
        boolean topSide = handle == HANDLE_LEFT_TOP || handle == HANDLE_RIGHT_TOP;
        float fixedX = leftSide ? cropRect.right : cropRect.left;
        float fixedY = topSide ? cropRect.bottom : cropRect.top;
        float maxWidth = leftSide ? fixedX : imageWidth - fixedX;
        float maxHeight = topSide ? fixedY : imageHeight - fixedY;
        float width = cropRect.width() + (leftSide ? -dx : dx);
        float height = cropRect.height() + (topSide ? -dy : dy);
        if (cropMode == CropMode.RATIO_CUSTOM) {
            float ratio = ratioX / ratioY;
            width = Math.min(Math.max(width, minSize), Math.min(maxWidth, maxHeight * ratio));
            height = width / ratio;
        } else {
            width = Math.min(Math.max(width, minSize), maxWidth);
            height = Math.min(Math.max(height, minSize), maxHeight);
        }
        cropRect.set(leftSide ? fixedX - width : fixedX, topSide ? fixedY - height : fixedY,
                leftSide ? fixedX : fixedX + width, topSide ? fixedY : fixedY + height);
    }
}
