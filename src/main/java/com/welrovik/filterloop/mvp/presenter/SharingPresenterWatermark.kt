/*
 * Works as a Bitmap-to-Bitmap Rx function. When built with withWatermark true, it returns
 * Utils.addWatermark applied to the input with the watermark drawable, 0.333f and 10. Otherwise it
 * returns the input bitmap unchanged.
 */
package com.welrovik.filterloop.mvp.presenter

import android.content.Context
import android.graphics.Bitmap
import com.welrovik.basecomponents.utils.Utils
import com.welrovik.filterloop.R
import io.reactivex.functions.Function

internal class SharingPresenterWatermark(
        private val withWatermark: Boolean,
        private val context: Context
) : Function<Bitmap, Bitmap> {

    override fun apply(it: Bitmap): Bitmap {
        return if (withWatermark)
            Utils.addWatermark(it, context.resources.getDrawable(R.drawable.watermark), 0.333f, 10)
        else
            it
    }

}
