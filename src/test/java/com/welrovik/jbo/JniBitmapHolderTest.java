package com.welrovik.jbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JniBitmapHolderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The preview screen's crop: rotate to the EXIF orientation, crop, save as JPEG. */
    @Test
    public void rotateCropAndSaveWritesTheCroppedRotatedImage() throws Exception {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File in = folder.newFile("in.png");
        try (FileOutputStream out = new FileOutputStream(in)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        JniBitmapHolder holder = new JniBitmapHolder(in.getPath());
        holder.rotateBitmapCw90();
        assertEquals(20, holder.getWidth());
        assertEquals(40, holder.getHeight());
        holder.cropBitmap(5, 10, 15, 40);
        File saved = new File(folder.getRoot(), "out.jpg");
        assertTrue(holder.saveAsJPGAndFree(saved.getPath()));

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        assertEquals(10, bounds.outWidth);
        assertEquals(30, bounds.outHeight);

        JniBitmapHolder large = new JniBitmapHolder(in.getPath());
        large.scaleIfLargeThen(10);
        Bitmap scaled = large.getBitmapAndFree();
        assertEquals(10, scaled.getWidth());
        assertEquals(5, scaled.getHeight());
    }
}
