package com.welrovik.filterloop.share;

import static com.welrovik.filterloop.service.ServiceTestSupport.message;
import static com.welrovik.filterloop.service.ServiceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;
import com.welrovik.filterloop.AppHost;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.common.BillingManager;
import com.welrovik.filterloop.ui.activity.ShareActivity;
import com.welrovik.filterloop.ui.activity.SubscriptionActivity;
import com.welrovik.filterloop.ui.view.WatermarkImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The share screen's jobs, opened as the editor's next opens it, with a 300 x 150 black image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Media media;
    private ShareActivity share;

    @Before
    public void open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.startDevice(app);
        media = Robolectric.setupContentProvider(Media.class, "media");
        File image = folder.newFile("edited.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, ShareActivity.class).putExtra("bundle.image.path", image.getPath());
        share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        BillingClient.OWNED.clear();
        AppHost.endProcess();
    }

    @Test
    public void sizeTabsSetTheSizeSavedAndShared() {
        TabLayout tabs = share.findViewById(R.id.tab_host);
        assertEquals("100 x 50", tabs.getTabAt(0).getText());
        assertEquals("150 x 75", tabs.getTabAt(1).getText());
        assertEquals("300 x 150", tabs.getTabAt(2).getText());
        assertEquals(2, tabs.getSelectedTabPosition());

        tabs.getTabAt(0).select();
        saved(R.id.save, 1);
        assertEquals("100 x 50", size(media.rows.get(0)));
        tabs.getTabAt(1).select();
        Intent chooser = started(R.id.more);
        assertEquals("150 x 75", size(media.rows.get(1)));
        assertEquals(media.uri(1), chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveWritesAJpegToPicturesAndTheMediaStoreAndSaysSo() {
        ContentValues row = saved(R.id.save, 1);
        File file = new File(row.getAsString("_data"));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.getParentFile());
        assertEquals("image/jpg", row.getAsString("mime_type"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals("300 x 150", size(row));
        assertTrue(row.getAsLong("date_added") <= System.currentTimeMillis() / 1000);
        message(share, "Saved to pictures");
    }

    @Test
    public void shareTargetsStartTheirIntentsWithTheSavedFileOrSayTheAppIsMissing() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String[] missing = {"Instagram app not found", "Facebook app not found", "Messenger app not found", "Tumblr app not found"};
        int[] apps = {R.id.instagram, R.id.facebook, R.id.messenger, R.id.tumblr};
        for (int i = 0; i < apps.length; i++) {
            share.findViewById(apps[i]).performClick();
            message(share, missing[i]);
        }
        assertTrue(media.rows.isEmpty());
        saved(R.id.mail, 1);
        message(share, "Email clients not found");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        String[] packages = {"com.instagram.android", "com.facebook.katana", "com.facebook.orca", "com.tumblr"};
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(share.getPackageManager()).installPackage(info);
        }
        for (int i = 0; i < apps.length; i++) {
            Intent intent = started(apps[i]);
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            assertEquals(packages[i], intent.getPackage());
            assertEquals(media.uri(0), intent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("#filterloop", intent.getStringExtra(Intent.EXTRA_TEXT));
        }
        Intent device = started(R.id.more).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", device.getType());
        assertEquals(media.uri(0), device.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent mail = started(R.id.mail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/image", mail.getType());
        assertEquals("#filterloopapp", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(media.uri(0), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(1, media.rows.size());
    }

    @Test
    public void unpaidSavesTheWatermarkAndTheSwitchOpensTheSubscription() {
        assertEquals(View.VISIBLE, share.findViewById(R.id.remove_ads).getVisibility());
        SwitchCompat watermark = share.findViewById(R.id.watermak_switch);
        watermark.performClick();
        assertTrue(watermark.isChecked());
        assertTrue(((WatermarkImageView) share.findViewById(R.id.previewImage)).isShowWatermark());
        // The rewarded video stand-in never loads, so the code goes straight to the subscription screen.
        Intent subscription = shadowOf(share).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), subscription.getComponent().getClassName());
        assertEquals("click_on_watermark", subscription.getStringExtra("bundle.open.subs.from"));

        // The watermark covers the lower right third of the image, 10 px in from the edges.
        Bitmap saved = BitmapFactory.decodeFile(saved(R.id.save, 1).getAsString("_data"));
        assertTrue(Color.red(saved.getPixel(240, 130)) > 150);
        assertTrue(Color.red(saved.getPixel(150, 130)) < 20);
        assertTrue(Color.red(saved.getPixel(295, 145)) < 20);
    }

    @Test
    public void paidCanTurnTheWatermarkOff() {
        BillingClient.OWNED.add(new Purchase(BillingManager.PRO_CONTENT, BillingClient.SkuType.INAPP));
        SwitchCompat watermark = share.findViewById(R.id.watermak_switch);
        watermark.performClick();
        assertFalse(watermark.isChecked());
        assertFalse(((WatermarkImageView) share.findViewById(R.id.previewImage)).isShowWatermark());
        assertNull(shadowOf(share).getNextStartedActivity());

        Bitmap saved = BitmapFactory.decodeFile(saved(R.id.save, 1).getAsString("_data"));
        assertTrue(Color.red(saved.getPixel(240, 130)) < 20);
    }

    @Test
    public void printHandsTheSavedImageToThePrintShop() {
        ShadowLog.clear();
        saved(R.id.print, 1);
        waitFor(() -> !ShadowLog.getLogsForTag("KiteSDK").isEmpty());
        assertEquals("Print shop (LIVE) asked for 1 image(s): " + media.uri(0), ShadowLog.getLogsForTag("KiteSDK").get(0).msg);
    }

    /** Taps the button and waits for the saved file's media store row. */
    private ContentValues saved(int button, int rows) {
        share.findViewById(button).performClick();
        waitFor(() -> media.rows.size() == rows);
        return media.rows.get(rows - 1);
    }

    /** Taps the button and waits for the activity it starts. */
    private Intent started(int button) {
        share.findViewById(button).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(share).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String size(ContentValues row) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(row.getAsString("_data"), options);
        return options.outWidth + " x " + options.outHeight;
    }

    /** The media store: keeps each inserted row, its uri ending in the row's index. */
    public static class Media extends ContentProvider {
        final List<ContentValues> rows = new CopyOnWriteArrayList<>();

        Uri uri(int index) {
            return Uri.parse("content://media/external/images/media/" + index);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return uri(rows.size() - 1);
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
