package com.welrovik.jbo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds one full-size bitmap decoded from a file and edits it in place: rotate, crop, scale down,
 * then save or hand it out. Each step replaces the held bitmap and frees the one before; after a
 * ...AndFree call the holder is empty.
 */
public class JniBitmapHolder {
    private Bitmap bitmap;

    public JniBitmapHolder(String path) throws IOException {
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("Can't decode " + path);
        }
    }

    public void rotateBitmapCw90() {
        rotate(90);
    }

    public void rotateBitmapCcw90() {
        rotate(270);
    }

    public void rotateBitmap180() {
        rotate(180);
    }

    private void rotate(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        replace(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * Keeps the rectangle from (left, top) up to, not including, (right, bottom).
     */
    public void cropBitmap(int left, int top, int right, int bottom) {
        replace(Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top));
    }

    /**
     * Scales down, keeping the aspect ratio, so that the longer side is maxSize; a bitmap that
     * already fits is left as it is. E.g. 4000x3000 with 2048 becomes 2048x1536.
     */
    public void scaleIfLargeThen(int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return;
        }
        float scale = maxSize / (float) Math.max(width, height);
        replace(Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true));
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * Writes the bitmap as a JPEG file and frees it, whether or not the write succeeded.
     */
    public boolean saveAsJPGAndFree(String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Hands the bitmap to the caller, who owns it from now on; the holder is left empty.
     */
    public Bitmap getBitmapAndFree() {
        Bitmap result = bitmap;
        bitmap = null;
        return result;
    }

    private void replace(Bitmap next) {
        if (next != bitmap) {
            bitmap.recycle();
            bitmap = next;
        }
    }
}
