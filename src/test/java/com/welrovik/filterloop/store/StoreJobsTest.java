package com.welrovik.filterloop.store;

import static com.welrovik.filterloop.service.ServiceTestSupport.message;
import static com.welrovik.filterloop.service.ServiceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;
import com.welrovik.basecomponents.BaseApp;
import com.welrovik.basecomponents.adapters.BaseAdapter;
import com.welrovik.filterloop.AppHost;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.service.ServiceTestSupport;
import com.welrovik.filterloop.ui.activity.EditActivity;
import com.welrovik.filterloop.ui.activity.MainAlbumActivity;
import com.welrovik.filterloop.ui.activity.StoreActivity;
import com.welrovik.filterloop.ui.activity.StoreInActivity;
import com.welrovik.ultralabtools.adapters.BaseAbstractStoreAdapter;
import com.welrovik.ultralabtools.models.AbstractPackModel;
import com.welrovik.ultralabtools.models.Price;
import com.welrovik.ultralabtools.services.BaseImageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;

/** The store's jobs, each from the main menu's store against the pack server and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    private final ServiceTestSupport support = new ServiceTestSupport();
    private MainAlbumActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.startDevice(RuntimeEnvironment.getApplication());
        support.start();
    }

    @After
    public void tearDown() throws Exception {
        BillingClient.OWNED.clear();
        support.stop();
        AppHost.endProcess();
    }

    @Test
    public void storeListHasTabsLabelsAndTheFirstOffer() throws Exception {
        ActivityController<StoreActivity> controller = openStore();
        StoreActivity store = controller.get();
        TabLayout tabs = store.getTabLayout();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("ALL", tabs.getTabAt(0).getText());
        assertEquals("TEXTURES", tabs.getTabAt(2).getText());
        tabs.getTabAt(1).select();
        assertEquals("[ESSENTIALS FREE, CINEMATIQUE PRO, WASHED OUT FOLLOW]", labels(store).toString());
        tabs.getTabAt(2).select();
        assertEquals("[DUST FREE, SPECIAL PRO]", labels(store).toString());
        tabs.getTabAt(0).select();
        assertEquals(store.getColor(R.color.label_buy), priceView(store, 1).getCurrentTextColor());
        assertEquals(store.getColor(R.color.label_action), priceView(store, 2).getCurrentTextColor());
        assertEquals(store.getColor(R.color.label_free), priceView(store, 3).getCurrentTextColor());
        // Each pack carries the store's first offer.
        assertEquals("FL_OFFER_ALL", ((BaseAbstractStoreAdapter<?>) list(store).getAdapter()).getAll().get(1).getOfferProductId());

        // A pack still downloading when the store opens, then downloaded when the store comes back.
        CountDownLatch files = new CountDownLatch(1);
        Field client = BaseImageService.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        client.set(support.service, new OkHttpClient.Builder().addInterceptor(chain -> {
            try {
                if (chain.request().url().encodedPath().startsWith("/files/dust/")) files.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build());
        support.service.download(store, new ArrayList<>(Arrays.asList("FL_FREE_FL_LGC_05")), false, -1, Price.FREE, null);
        controller = Robolectric.buildActivity(StoreActivity.class).setup();
        StoreActivity again = controller.get();
        waitFor(() -> list(again).getAdapter().getItemCount() == 5);
        assertEquals("DUST Downloading…", labels(again).get(3));
        files.countDown();
        waitFor(() -> support.service.getInstalled().blockingGet().contains("DUST"));
        controller.pause().resume();
        waitFor(() -> labels(again).get(3).equals("DUST Downloaded"));
    }

    @Test
    public void tappingAPackOpensItsDetailWithItemsAndActionButton() {
        StoreActivity store = openStore().get();
        StoreInActivity detail = openPack(store, 1).get();
        assertEquals("CINEMATIQUE", ((TextView) detail.findViewById(R.id.navigation_title)).getText().toString());
        RecyclerView items = list(detail);
        assertEquals(3, items.getAdapter().getItemCount());
        assertEquals("NOIR", ((TextView) bind(items, 2).findViewById(R.id.detail_filter_name)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.download_button).getVisibility());
        // canDownloadPaid: the paid pack offers a download, its offer panel stays hidden.
        assertEquals("DOWNLOAD", button(detail).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.pack_offer_view).getVisibility());
    }

    @Test
    public void aFreePackDownloadsWithProgressAndTheEditorListsItOnReturn() throws Exception {
        File photo = new File(BaseApp.photoCacheDirectory, "photo.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EditActivity.class).putExtra("bundle.image.path", photo.getPath())).setup().get();
        ((TabLayout) editor.findViewById(R.id.edit_types_tab)).getTabAt(1).select();
        BaseAdapter<?> packs = (BaseAdapter<?>) list(editor).getAdapter();
        waitFor(packs::hasFooter);
        // The "get more" tile at the end of the pack list.
        ((ViewGroup) bind(list(editor), packs.getItemCount() - 1)).getChildAt(0).performClick();
        Intent storeIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, storeIntent).setup().get();
        waitFor(() -> list(store).getAdapter().getItemCount() == 5);
        StoreInActivity detail = openPack(store, 0).get();
        button(detail).performClick();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, progress.getMaxProgress());
        waitFor(() -> shadowOf(detail).getResultIntent() != null);
        assertEquals(2, progress.getCurrentProgress());
        assertEquals("Downloaded", button(detail).getText().toString());
        assertTrue(support.service.getInstalled().blockingGet().contains("ESSENTIALS"));

        ShadowActivity shadowStore = shadowOf(store);
        shadowStore.receiveResult(detail.getIntent(),
                shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        store.onBackPressed();
        assertEquals("action.refresh", shadowStore.getResultIntent().getAction());
        shadowOf(editor).receiveResult(storeIntent, shadowStore.getResultCode(), shadowStore.getResultIntent());
        waitFor(() -> packs.getAll().stream().anyMatch(pack -> ((AbstractPackModel) pack).getPackName().equals("ESSENTIALS")
                && ((AbstractPackModel) pack).getPackState() == AbstractPackModel.PackState.INSTALLED));
    }

    @Test
    public void aPaidPackDownloadsLockedUnlessOwned() {
        // canDownloadPaid: unpaid, the paid pack downloads at its paid price, so nothing is unlocked.
        StoreActivity store = openStore().get();
        StoreInActivity detail = openPack(store, 1).get();
        button(detail).performClick();
        waitFor(() -> shadowOf(detail).getResultIntent() != null);
        assertEquals(Price.PAID, priceOf(support.service.getAllFilters().blockingGet(), "CINEMATIQUE"));

        // Paid through the offer that holds SPECIAL: it downloads free.
        BillingClient.OWNED.add(new Purchase("FL_OFFER_ALL", BillingClient.SkuType.INAPP));
        StoreActivity paidStore = openStore().get();
        waitFor(() -> labels(paidStore).get(4).equals("SPECIAL FREE"));
        StoreInActivity paid = openPack(paidStore, 4).get();
        button(paid).performClick();
        waitFor(() -> shadowOf(paid).getResultIntent() != null);
        assertEquals(Price.FREE, priceOf(support.service.getAllTextures().blockingGet(), "SPECIAL"));
    }

    @Test
    public void anActionPackDownloadsWhenTheFollowPageReturns() {
        StoreActivity store = openStore().get();
        StoreInActivity detail = openPack(store, 2).get();
        assertEquals("FOLLOW TO UNLOCK", button(detail).getText().toString());
        button(detail).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult follow = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("https://social.packcatalog.example/filterloop", follow.intent.getDataString());
        shadowOf(detail).receiveResult(follow.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> shadowOf(detail).getResultIntent() != null);
        assertTrue(support.service.getInstalled().blockingGet().contains("WASHED OUT"));
    }

    @Test
    public void removeAdsBuysTheProductAndAdsHideOnlyWhenPaid() {
        StoreActivity store = openStore().get();
        assertNotNull(store.getBanner().getAdListener());
        assertEquals(View.VISIBLE, store.findViewById(R.id.remove_ads).getVisibility());
        store.findViewById(R.id.remove_ads).performClick();
        message(store, "Oops, something went wrong");
        menu(R.id.menu_remove_ads);
        message(main, "Oops, something went wrong");

        BillingClient.OWNED.add(new Purchase("filterloop.remove.ads", BillingClient.SkuType.INAPP));
        main = null;
        StoreActivity paid = openStore().get();
        assertEquals(View.GONE, paid.getBanner().getVisibility());
        assertNull(paid.getBanner().getAdListener());
        paid.findViewById(R.id.remove_ads).performClick();
        message(paid, "Ads has been already removed");
        menu(R.id.menu_remove_ads);
        message(main, "Ads has been already removed");
    }

    @Test
    public void restoreDownloadsOwnedPacksAndSaysWhenNoneAreOwned() {
        BillingClient.OWNED.add(new Purchase("FL_FREE_US_CNM_01", BillingClient.SkuType.INAPP));
        BillingClient.OWNED.add(new Purchase("FL_FREE_FL_LGC_05", BillingClient.SkuType.INAPP));
        main = Robolectric.buildActivity(MainAlbumActivity.class).setup().get();
        menu(R.id.restore);
        message(main, "Restoring completed");
        assertTrue(support.service.getInstalled().blockingGet().containsAll(Arrays.asList("CINEMATIQUE", "DUST")));

        BillingClient.OWNED.clear();
        System.setProperty("filterloop.flavor", "subs");
        main = Robolectric.buildActivity(MainAlbumActivity.class).setup().get();
        menu(R.id.restore);
        message(main, "There are no subscription for this account");
    }

    /** The main screen's menu, then its store item. */
    private ActivityController<StoreActivity> openStore() {
        if (main == null) main = Robolectric.buildActivity(MainAlbumActivity.class).setup().get();
        menu(R.id.store);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class, intent).setup();
        waitFor(() -> list(controller.get()).getAdapter().getItemCount() == 5);
        return controller;
    }

    private ActivityController<StoreInActivity> openPack(StoreActivity store, int position) {
        bind(list(store), position).performClick();
        Intent intent = shadowOf(store).getNextStartedActivityForResult().intent;
        ActivityController<StoreInActivity> controller = Robolectric.buildActivity(StoreInActivity.class, intent).setup();
        waitFor(() -> list(controller.get()).getAdapter().getItemCount() > 0);
        return controller;
    }

    private void menu(int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static TextView priceView(StoreActivity store, int position) {
        return bind(list(store), position).findViewById(R.id.filters_price);
    }

    private static List<String> labels(StoreActivity store) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list(store).getAdapter().getItemCount(); i++) {
            View row = bind(list(store), i);
            labels.add(((TextView) row.findViewById(R.id.filters_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.filters_price)).getText());
        }
        return labels;
    }

    private static Price priceOf(List<? extends AbstractPackModel> packs, String name) {
        for (AbstractPackModel pack : packs) if (pack.getPackName().equals(name)) return pack.getPrice();
        throw new AssertionError(name);
    }

    private static TextView button(StoreInActivity detail) {
        return detail.findViewById(R.id.download_button_title);
    }
}
