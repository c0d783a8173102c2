package com.welrovik.filterloop.intake;

import static com.welrovik.filterloop.service.ServiceTestSupport.message;
import static com.welrovik.filterloop.service.ServiceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welrovik.basecomponents.BaseApp;
import com.welrovik.filterloop.AppHost;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.ui.activity.EditActivity;
import com.welrovik.filterloop.ui.activity.GalleryActivity;
import com.welrovik.filterloop.ui.activity.MainAlbumActivity;
import com.welrovik.filterloop.ui.activity.MainAlbumActivityTest;
import com.welrovik.filterloop.ui.activity.PreviewActivity;
import com.welrovik.filterloop.ui.activity.StoreActivity;
import com.welrovik.ultralabtools.views.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Photo intake jobs, each run from the launcher MainAlbumActivity. */
@RunWith(RobolectricTestRunner.class)
public class IntakeJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // A device's process keeps FileProvider's roots of its own storage; this JVM's are the last test's.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // On a device the public picture folders lie under the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        AppHost.startDevice(app);
        Robolectric.setupContentProvider(MainAlbumActivityTest.HostMediaStore.class, MediaStore.AUTHORITY);
    }

    @After
    public void stop() throws Exception {
        AppHost.endProcess();
    }

    private static void idle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private MainAlbumActivity launch(Intent intent) throws Exception {
        MainAlbumActivity activity = Robolectric.buildActivity(MainAlbumActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** A made image in DCIM/Camera (or, unreadable, a text file under an image's name), entered in the media store. */
    private Uri addImage(String name, boolean readable) throws Exception {
        java.io.File file = new java.io.File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            if (readable) android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            else out.write("not an image".getBytes());
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void albumsAskForStorageWithoutPermissionAndTermsShowOnlyUntilAccepted() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainAlbumActivity first = launch(null);
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertEquals(AlbumActivityCodes.STORAGE, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertSame(request, shadowOf(first).getLastRequestedPermission());
        assertEquals(View.VISIBLE, first.findViewById(R.id.error_view).getVisibility());

        MaterialDialog terms = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals("Term of Service", terms.getTitleView().getText().toString());
        terms.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(terms.isShowing());

        launch(null);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == terms || !latest.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingAnAlbumOpensItsGalleryWhereUnreadablePhotosDropOut() throws Exception {
        Uri photo = addImage("IMG_1.jpg", true);
        addImage("IMG_2.jpg", false);
        MainAlbumActivity activity = launch(null);
        RecyclerView list = activity.findViewById(R.id.list);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) idle();
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Camera", intent.getStringExtra("bundle.album.name"));

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        RecyclerView photos = gallery.findViewById(R.id.list);
        waitFor(() -> photos.getAdapter().getItemCount() == 1 && photos.getChildCount() == 1);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.remove_ads).getVisibility());
        photos.getChildAt(0).performClick();
        Intent preview = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(photo, preview.getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewCropsTheTurnedImageIntoThePhotoCacheAndTheEditorOpensIt() throws Exception {
        Uri photo = addImage("IMG_1.jpg", true);
        ExifInterface exif = new ExifInterface(new java.io.File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg").getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        MainAlbumActivity activity = launch(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
        CropImageView image = preview.findViewById(R.id.previewImage);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.remove_ads).getVisibility());
        RecyclerView modes = preview.findViewById(R.id.list);
        assertEquals("1:1", ((TextView) modes.getChildAt(1).findViewById(R.id.crop_mode_name)).getText().toString());
        modes.getChildAt(1).performClick();
        preview.findViewById(R.id.navigation_apply).performClick();
        waitFor(() -> shadowOf(preview).getResultIntent() != null);

        // Turned upright, the 40 x 30 photo stands 30 x 40; its square is 30 x 30.
        String path = shadowOf(preview).getResultIntent().getStringExtra("bundle.image.path");
        assertTrue(path.startsWith(BaseApp.Companion.getPhotoCacheDirectory().getPath()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals("30 x 30", options.outWidth + " x " + options.outHeight);

        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("bundle.image.path"));
    }

    @Test
    public void cameraCapturesIntoTheFileProviderThenPreviewThenEditor() throws Exception {
        MainAlbumActivity activity = launch(null);
        activity.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.welrovik.filterloop.fileprovider", output.getAuthority());

        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(output, preview.getData());
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("bundle.path", "/cache/p"));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("/cache/p", edit.getStringExtra("bundle.path"));

        activity.findViewById(R.id.camera).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sharedOrViewedImageOpensThePreviewAtStartAndOnNewIntent() throws Exception {
        Uri image = Uri.parse("content://media/external/images/media/1");
        ActivityController<MainAlbumActivity> controller = Robolectric.buildActivity(MainAlbumActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image)).setup();
        Intent preview = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(image, preview.getData());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, image));
        preview = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(image, preview.getData());
        shadowOf(controller.get()).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("bundle.path", "/cache/p"));
        assertEquals(EditActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a menu item, which must be shown. */
    private Intent menu(MainAlbumActivity activity, int item) {
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(item).isVisible());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuItemsStartWhatTheyName() throws Exception {
        MainAlbumActivity activity = launch(null);
        Intent feedback = menu(activity, R.id.feedback);
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        assertEquals("message/rfc822", ((Intent) feedback.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertTrue(menu(activity, R.id.privacy).getDataString().startsWith("http"));
        assertEquals("market://details?id=" + app.getPackageName(), menu(activity, R.id.rate).getDataString());
        assertEquals("market://search?q=pub:Sample+Studio", menu(activity, R.id.more).getDataString());
        assertEquals("http://store.example", menu(activity, R.id.contribute).getDataString());
        assertEquals(StoreActivity.class.getName(), menu(activity, R.id.store).getComponent().getClassName());
        menu(activity, R.id.restore);
        message(activity, "Restoring completed");
        menu(activity, R.id.menu_remove_ads);
        // The billing stand-in has no purchase flow: the purchase fails and is reported.
        message(activity, "Oops, something went wrong");

        System.setProperty("filterloop.flavor", "pro");
        try {
            assertFalse(((Toolbar) launch(null).findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_remove_ads).isVisible());
        } finally {
            System.clearProperty("filterloop.flavor");
        }
    }

    private interface AlbumActivityCodes {
        int STORAGE = 15;
    }
}
