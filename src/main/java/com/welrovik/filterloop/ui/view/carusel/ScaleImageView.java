package com.welrovik.filterloop.ui.view.carusel;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Carousel page image that the page transformer scales evenly on both axes.
 */
public class ScaleImageView extends AppCompatImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public void setScaleBoth(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
