/*
 * Draws a seek bar whose track is a horizontal multi-colour gradient band in place of a progress
 * drawable. Every constructor installs a custom thumb, clears the progress drawable and asks for a
 * 48dp height. onMeasure then fits the gradient into a 12dp band, centred vertically between the
 * paddings. onDraw paints that band before the standard seek bar drawing.
 */
package com.welrovik.filterloop.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSeekBar

import com.welrovik.basecomponents.utils.Utils
import com.welrovik.filterloop.R

class ColoredSeekBar : AppCompatSeekBar {

    companion object {
        /**
         * The first and last entries are equal, so the gradient ends on the colour it starts with;
         * GradientDrawable spreads the seven stops evenly from left to right.
         */
        val COLORS = intArrayOf(0xFFFF0000.toInt(),
                Color.parseColor("#e5de55"),
                0xFF00FF00.toInt(),
                0xFF00FFFF.toInt(),
                0xFF0000FF.toInt(),
                0xFFFF00FF.toInt(),
                0xFFFF0000.toInt())
    }

    /**
     * Created once per view; its bounds are empty until the first onMeasure sets them.
     */
    private val gradientBackground = getGradient()
    private val gradientBackgroundHeight = Utils.dpToPx(12, context)

    constructor(context: Context) : super(context) {
        thumb = resources.getDrawable(R.drawable.colorizer_seekbar_thumb)
        // With no progress drawable, the gradient band is the only visible track.
        progressDrawable = null

        val height = Utils.dpToPx(48, getContext())
        // layoutParams is null before the view has a parent, so this only takes effect when params
        // already exist; minimumHeight covers the other case.
        layoutParams?.height = height
        minimumHeight = height
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        thumb = resources.getDrawable(R.drawable.colorizer_seekbar_thumb)
        progressDrawable = null

        val height = Utils.dpToPx(48, getContext())
        layoutParams?.height = height
        minimumHeight = height
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        thumb = resources.getDrawable(R.drawable.colorizer_seekbar_thumb)
        progressDrawable = null

        val height = Utils.dpToPx(48, getContext())
        layoutParams?.height = height
        minimumHeight = height
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: measuredHeight 144px and a 36px band give top 72-18=54 and bottom 72+18=90.
        gradientBackground.bounds = Rect(paddingLeft,
                measuredHeight / 2 - gradientBackgroundHeight / 2,
                measuredWidth - paddingRight,
                measuredHeight / 2 + gradientBackgroundHeight / 2)
    }

    override fun onDraw(canvas: Canvas) {
        // Painted before super.onDraw so the thumb lands on top of the band.
        gradientBackground.draw(canvas)
        super.onDraw(canvas)
    }

    private fun getGradient(): Drawable =
            GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS).apply {
                gradientType = GradientDrawable.LINEAR_GRADIENT
                shape = GradientDrawable.RECTANGLE
            }

}
