/*
 * A SeekBar with a range of 0 to 360 that starts at the middle value, 180. Its track is a
 * left-to-right linear gradient through the COLORS stops, and its thumb is a drawable resource.
 * Each constructor calls initialize after the superclass is set up, so the range, thumb and track
 * are applied the same way however the view is created.
 */
package com.welrovik.filterloop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.welrovik.filterloop.R;

public class ColoredSeekBar extends SeekBar {


    /**
     * Seven stops whose first and last are both opaque red (0xFFFF0000), so both ends of the track
     * show the same colour.
     */
    public final static int[] COLORS = new int[]{
            0xFFFF0000, Color.parseColor("#e5de55"),
            0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000
    };

    public ColoredSeekBar(Context context) {
        super(context);
        initialize();
    }

    public ColoredSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ColoredSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        setMax(360);
        setProgress(180);
        setThumb(getResources().getDrawable(R.drawable.thumb));
        setProgressDrawable(getGradient());
    }

    private Drawable getGradient() {
        GradientDrawable mHueGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS);
        mHueGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mHueGradient.setShape(GradientDrawable.RECTANGLE);
        return mHueGradient;
    }
}
