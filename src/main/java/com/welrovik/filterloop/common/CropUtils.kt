package com.welrovik.filterloop.common

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF

/** Cuts full-frame masks and textures down to one segment of the image being rendered. */
object CropUtils {
    /**
     * [bitmap] covers the whole image [out]; it is first rotated by [rotation] degrees and flipped
     * as the texture is shown, then the share lying under [part] (in image coordinates) is cut out.
     * A null bitmap gives null.
     */
    @JvmStatic
    fun croppToPart(bitmap: Bitmap?, out: RectF, part: RectF, rotation: Int, flipHorizontal: Boolean, flipVertical: Boolean): Bitmap? {
        if (bitmap == null) return null
        var frame: Bitmap = bitmap
        if (rotation % 360 != 0 || flipHorizontal || flipVertical) {
            val matrix = Matrix()
            matrix.postRotate(rotation.toFloat())
            matrix.postScale(if (flipHorizontal) -1f else 1f, if (flipVertical) -1f else 1f)
            frame = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        val scaleX = frame.width / out.width()
        val scaleY = frame.height / out.height()
        val left = ((part.left - out.left) * scaleX).toInt().coerceIn(0, frame.width - 1)
        val top = ((part.top - out.top) * scaleY).toInt().coerceIn(0, frame.height - 1)
        val right = ((part.right - out.left) * scaleX).toInt().coerceIn(left + 1, frame.width)
        val bottom = ((part.bottom - out.top) * scaleY).toInt().coerceIn(top + 1, frame.height)
        return Bitmap.createBitmap(frame, left, top, right - left, bottom - top)
    }
}
