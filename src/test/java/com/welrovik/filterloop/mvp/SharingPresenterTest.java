package com.welrovik.filterloop.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.welrovik.filterloop.mvp.presenter.SharingPresenter;
import com.welrovik.filterloop.mvp.view.SharingView;
import com.welrovik.filterloop.ui.activity.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class SharingPresenterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<Object> calls = new ArrayList<>();
    /** Moxy holds its views weakly. */
    private final RecordingView view = new RecordingView();

    @Before
    public void immediateSchedulers() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Save at a third of the size with the watermark, then share the same file without saving again. */
    @Test
    public void savesAThirdSizedJpegOnceAndSharesTheSameFile() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        File image = folder.newFile("edited.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SharingPresenter presenter = new SharingPresenter(image.getPath());
        presenter.attachView(view);
        assertEquals(image.getPath(), calls.get(0));

        presenter.onSaveClicked(activity, ShareActivity.ImageSize.SMALL, true);
        Uri saved = (Uri) calls.get(calls.size() - 1);
        assertNotNull(saved);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, files.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files[0].getPath(), bounds);
        assertEquals(100, bounds.outWidth);
        assertEquals(50, bounds.outHeight);

        presenter.onShareOnEmailClicked(activity, ShareActivity.ImageSize.SMALL, true);
        assertSame(saved, calls.get(calls.size() - 1));
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length);
    }

    /** Accepts the gallery entry of a saved image. */
    public static class Media extends ContentProvider {
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private class RecordingView implements SharingView {
        public void loadImage(String imagePath) { calls.add(imagePath); }
        public void showSavingDialog(boolean show) { }
        public void onSavingError(Throwable throwable) { throw new AssertionError(throwable); }
        public void onSaveComplete(Uri uri) { calls.add(uri); }
        public void shareOnDevice(Uri uri) { calls.add(uri); }
        public void shareOnFacebook(Uri uri) { calls.add(uri); }
        public void shareOnMessenger(Uri uri) { calls.add(uri); }
        public void shareOnInstagram(Uri uri) { calls.add(uri); }
        public void shareOnTumblr(Uri uri) { calls.add(uri); }
        public void shareOnEmail(Uri uri) { calls.add(uri); }
        public void print(Uri uri) { calls.add(uri); }
    }
}
