package com.welrovik.filterloop.subs;

import static com.welrovik.filterloop.service.ServiceTestSupport.message;
import static com.welrovik.filterloop.service.ServiceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.material.tabs.TabLayout;
import com.welrovik.basecomponents.BaseApp;
import com.welrovik.basecomponents.utils.PrefsUtils;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.service.ServiceTestSupport;
import com.welrovik.filterloop.ui.activity.BannerProActivity;
import com.welrovik.filterloop.ui.activity.EditActivity;
import com.welrovik.filterloop.ui.activity.MainAlbumActivity;
import com.welrovik.filterloop.ui.activity.ShareActivity;
import com.welrovik.filterloop.ui.activity.SubscriptionActivity;
import com.welrovik.ultralabtools.models.HistoryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** The subscription screen's jobs, each from where the app opens it (free build unless said; unpaid unless said). */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobsTest {
    private static final String[][] PLANS = {
            {"filterloop.annually.2.sub", BillingClient.SkuType.SUBS},
            {"filterloop.weekly.2.sub", BillingClient.SkuType.SUBS},
            {"filterloop.unlock.pro.content", BillingClient.SkuType.INAPP}};
    private static final int[] PLAN_BUTTONS = {R.id.annually, R.id.week, R.id.lifetime};
    private final ServiceTestSupport service = new ServiceTestSupport();

    @Before
    public void setUp() throws IOException {
        service.start();
        // On a device the SDK starts from its provider with the app; Robolectric starts no providers.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.welrovik.filterloop.FacebookInitProvider");
    }

    @After
    public void tearDown() throws Exception {
        BillingClient.OWNED.clear();
        HistoryManager.getInstance().clearHistory();
        service.stop();
        // Glide's tag id is set once per process; the next test's app sets it again.
        Field tagUsed = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        tagUsed.setAccessible(true);
        tagUsed.set(null, false);
    }

    @Test
    public void theFirstStartInSubsShowsTheNewsListTheClipAndThePlans() {
        System.setProperty("filterloop.flavor", "subs");
        // What the launch banner setting would hold once it is on (nothing in the app writes it).
        PrefsUtils.prefsPutBoolean("pres.show.launch.upgrade.banner", true);
        MainAlbumActivity main = Robolectric.buildActivity(MainAlbumActivity.class).setup().get();
        SubscriptionActivity subs = open(shadowOf(main).getNextStartedActivity());
        assertEquals("launch", subs.getIntent().getStringExtra("bundle.open.subs.from"));

        RecyclerView list = subs.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        View header = row(list, 0);
        assertEquals("android.resource://com.welrovik.filterloop/" + R.raw.slide,
                shadowOf((VideoView) header.findViewById(R.id.video)).getVideoURIString());
        View news = row(list, 1);
        assertEquals("Double exposure", ((TextView) ((ViewGroup) news).getChildAt(1)).getText().toString());
        assertEquals(View.GONE, subs.findViewById(R.id.progress).getVisibility());

        // Buttons type 0 (the remote default) shows the first set; billing gives no prices, the plans show their names.
        ViewFlipper flipper = subs.findViewById(R.id.offers_flipper);
        View shown = flipper.getChildAt(flipper.getDisplayedChild());
        assertEquals(R.id.subs_buttons_type_1, shown.getId());
        ArrayList<View> plans = new ArrayList<>();
        for (String plan : new String[]{"Annual plan", "Weekly plan", "Lifetime"}) shown.findViewsWithText(plans, plan, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(3, plans.size());
    }

    @Test
    public void eachPlanAndRestoreGoToBillingFromTheEditorsTryButton() throws Exception {
        Intent fromEditor = tryFromEditor();
        assertEquals(4, fromEditor.getIntExtra("bundle.banner.video.number", 0));
        assertEquals("filter", fromEditor.getStringExtra("bundle.open.subs.from"));

        // Unpaid: the plans and restore fail, the screen stays and says so.
        SubscriptionActivity unpaid = open(fromEditor);
        for (int button : PLAN_BUTTONS) click(unpaid, button);
        message(unpaid, "Subscription failed");
        assertFalse(unpaid.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());
        SubscriptionActivity notFound = open(fromEditor);
        click(notFound, R.id.restore);
        message(notFound, "Subscriptions not found for this account");

        // Paid (test only): owning one plan's SKU lets only that plan's button through.
        for (int plan = 0; plan < PLANS.length; plan++) {
            BillingClient.OWNED.clear();
            BillingClient.OWNED.add(new Purchase(PLANS[plan][0], PLANS[plan][1]));
            SubscriptionActivity subs = open(fromEditor);
            for (int other = 0; other < PLANS.length; other++) {
                if (other == plan) continue;
                click(subs, PLAN_BUTTONS[other]);
                assertFalse(subs.isFinishing());
            }
            click(subs, PLAN_BUTTONS[plan]);
            assertTrue(subs.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(subs).getResultCode());
            assertEquals("action.refresh", shadowOf(subs).getResultIntent().getAction());
        }

        // Restore with a subscription owned: the screen stays with the refresh result.
        SubscriptionActivity restored = open(fromEditor);
        click(restored, R.id.restore);
        message(restored, "Subscription restored");
        assertFalse(restored.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(restored).getResultCode());
        assertEquals("action.refresh", shadowOf(restored).getResultIntent().getAction());
    }

    @Test
    public void theTermsLinkOpensItsDialogFromTheWatermark() throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("bundle.image.path", photo().getPath());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.watermak_switch).performClick();
        SubscriptionActivity subs = open(shadowOf(share).getNextStartedActivity());
        assertEquals("click_on_watermark", subs.getIntent().getStringExtra("bundle.open.subs.from"));

        click(subs, R.id.privacy);
        MaterialDialog terms = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals("Subscription terms", terms.getTitleView().getText().toString());
        assertEquals(subs.getString(R.string.sub_terms_content), terms.getContentView().getText().toString());
    }

    @Test
    public void bannerProCyclesItsCarouselAndItsButtonOpensTheProApp() {
        // Nothing in the app opens it: the host starts it by its manifest entry.
        BannerProActivity banner = Robolectric.buildActivity(BannerProActivity.class).setup().get();
        ViewGroup carousel = (ViewGroup) ((ViewGroup) banner.findViewById(R.id.banner)).getChildAt(1);
        TextSwitcher title = (TextSwitcher) carousel.getChildAt(0);
        ViewPager pager = (ViewPager) carousel.getChildAt(1);
        assertEquals(R.drawable.banner_image_1, shownImage(pager));
        assertEquals("Hundreds of filters", title(title));

        int[] images = {R.drawable.banner_image_2, R.drawable.banner_image_3, R.drawable.banner_image_4, R.drawable.banner_image_1};
        int[] titles = {R.string.banner_title_2, R.string.banner_title_3, R.string.banner_title_4, R.string.banner_title_1};
        for (int i = 0; i < images.length; i++) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            assertEquals(images[i], shownImage(pager));
            assertEquals(banner.getString(titles[i]), title(title));
        }

        click(banner, R.id.banner_get);
        Intent market = shadowOf(banner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.welrovik.filterlooppro&referrer=utm_source%3Dpass%2520from%2520free%2520app",
                market.getDataString());
        click(banner, R.id.banner_close);
        assertTrue(banner.isFinishing());
    }

    /**
     * The title last set: Robolectric's ViewAnimator shadow keeps the shown child apart from the
     * switcher's own index, so TextSwitcher.setText always writes its second view.
     */
    private static String title(TextSwitcher title) {
        return ((TextView) title.getChildAt(1)).getText().toString();
    }

    /** The image of the pager's current page: its pages are laid out left to right in page order. */
    private static int shownImage(ViewPager pager) {
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1200);
        int center = pager.getScrollX() + 540;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            if (page.getLeft() <= center && center < page.getRight()) {
                return shadowOf(page.getDrawable()).getCreatedFromResId();
            }
        }
        throw new AssertionError("no page at the centre");
    }

    private Intent tryFromEditor() throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("bundle.image.path", photo().getPath());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        ((TabLayout) editor.findViewById(R.id.edit_types_tab)).getTabAt(1).select();
        click(editor, R.id.filter_try);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SubscriptionActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    private static SubscriptionActivity open(Intent intent) {
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
    }

    private static File photo() throws IOException {
        File file = new File(BaseApp.photoCacheDirectory, "photo.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row at a position, laid out as the screen shows it. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
