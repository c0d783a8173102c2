package com.welrovik.filterloop.models;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.welrovik.ultralabtools.views.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropModesTest {

    /** As the preview screen does: each ratio mode's "W:H" becomes the crop view's fixed ratio. */
    @Test
    public void everyRatioModeSetsTheLargestCentredFrameOfThatRatio() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        for (CropModeModel.CropMode mode : CropModeModel.CropMode.values()) {
            if (mode == CropModeModel.CropMode.ORIGINAL) {
                continue;
            }
            String[] size = mode.toString().split(":");
            int w = Integer.valueOf(size[0]);
            int h = Integer.valueOf(size[1]);
            view.setCustomRatio(w, h);
            RectF rect = view.getActualCropRect();
            assertEquals(mode.toString(), w / (float) h, rect.width() / rect.height(), 1e-3);
            assertEquals(mode.toString(), 400, rect.left + rect.right, 1e-3);
            assertEquals(mode.toString(), 300, rect.top + rect.bottom, 1e-3);
            assertEquals(mode.toString(), true, rect.width() == 400 || rect.height() == 300);
        }
        view.setCropMode(CropImageView.CropMode.RATIO_FREE);
        assertEquals(new RectF(0, 0, 400, 300), view.getActualCropRect());
    }
}
