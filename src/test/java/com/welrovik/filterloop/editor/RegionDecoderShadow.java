package com.welrovik.filterloop.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapRegionDecoder;

/**
 * Test host: Robolectric's region decoder fails on null options, which a device reads as the
 * defaults. It notes each region asked for.
 */
@Implements(BitmapRegionDecoder.class)
public class RegionDecoderShadow extends ShadowBitmapRegionDecoder {
    static final List<Rect> REGIONS = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
        REGIONS.add(new Rect(rect));
        return super.decodeRegion(rect, options != null ? options : new BitmapFactory.Options());
    }
}
