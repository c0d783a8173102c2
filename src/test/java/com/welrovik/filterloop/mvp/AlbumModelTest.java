package com.welrovik.filterloop.mvp;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import com.welrovik.filterloop.mvp.model.AlbumModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumModelTest {

    /** The launcher's albums: images grouped by bucket, newest album first, its newest image as cover. */
    @Test
    public void groupsImagesByBucketWithNewestAsCover() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, "media");

        List<AlbumModel> albums = AlbumModel.Companion.getAll(RuntimeEnvironment.getApplication()).blockingGet();

        assertEquals(2, albums.size());
        assertEquals("Shots", albums.get(0).getName());
        assertEquals("Camera", albums.get(1).getName());
        assertEquals(11L, albums.get(1).getAlbumId());
        assertEquals("/sdcard/DCIM/Camera/c.jpg", albums.get(1).getPath());
        assertEquals(2, albums.get(1).getCount());
    }

    /** External images only; GIFs, empty files and a row without a path are left out as in the gallery. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/external/")) {
                cursor.addRow(new Object[]{1L, "/sdcard/DCIM/Camera/a.jpg", 100L, "Camera", 11L, 500L});
                cursor.addRow(new Object[]{2L, "/sdcard/Pictures/Shots/b.jpg", 300L, "Shots", 22L, 500L});
                cursor.addRow(new Object[]{3L, "/sdcard/DCIM/Camera/c.jpg", 200L, "Camera", 11L, 500L});
                cursor.addRow(new Object[]{4L, "/sdcard/DCIM/Camera/d.gif", 400L, "Camera", 11L, 500L});
                cursor.addRow(new Object[]{5L, "/sdcard/DCIM/Empty/e.jpg", 500L, "Empty", 33L, 0L});
                cursor.addRow(new Object[]{6L, null, 600L, "Camera", 11L, 500L});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
