package com.welrovik.filterloop.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.utils.Log;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.welrovik.billing.BillingHelper;
import com.welrovik.dmp.DMPBuilder;
import com.welrovik.filterloop.common.Constants;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.fragments.MainFragment;
import com.welrovik.filterloop.fragments.PreviewFragment;
import com.welrovik.filterloop.fragments.TransactionHandler;
import com.welrovik.filterloop.service.ServiceHelper;
import com.welrovik.ultralabtools.activity.BaseAbstractActivity;
import com.welrovik.ultralabtools.fragments.BaseAbstractFragment;
import com.welrovik.ultralabtools.models.DataModel;
import com.welrovik.ultralabtools.tasks.events.EventHandler;
import com.welrovik.ultralabtools.utils.FileUtils;

import io.reactivex.Flowable;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class MainActivity extends BaseAbstractActivity implements TransactionHandler {

    private DataModel dataModel;
    private Bitmap fake;
    private List<WeakReference<Fragment>> weakReferencesFragments = new ArrayList<>();

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // MainFragment is never tracked, so recycleFragments leaves the root screen in place and
        // removes only the fragments opened after it.
        if (fragment.getClass() != MainFragment.class)
            if (fragment instanceof BaseAbstractFragment) {
                // Weak references let fragments that have already been destroyed be collected;
                // recycleFragments skips any that have been cleared.
                weakReferencesFragments.add(new WeakReference<>(fragment));
            }
    }

    @Override
    protected Intent getBackgroundServiceIntent(Activity activity) {
        return new Intent(this, ServiceHelper.class);
    }

    @Override
    protected void trackPurchase(String price, String sku) {
        try {
            PurchaseEvent purchaseEvent = new PurchaseEvent();
            purchaseEvent
                    .putCurrency(Currency.getInstance("USD"))
                    .putItemId(sku)
                    .putSuccess(true)
                    .putCustomAttribute("Custom item price", price);
            // The price comes in as a string, and boughtItem always passes "0.0". A value that
            // fails to parse leaves the price unset, but the event is still logged.
            try {
                purchaseEvent.putItemPrice(BigDecimal.valueOf(Double.valueOf(price)));
            } catch (Throwable ignored) {
            }
            Answers.getInstance().logPurchase(purchaseEvent);
        } catch (Throwable ignored) {

        }
    }

    @Override
    protected int getActivityId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BillingHelper.getInstance(this, getBillingKey());
        // The main screen is committed before anything else, so it is the first entry on the back
        // stack. onResume relies on that entry staying at index 0.
        changeFragment(null, new MainFragment());
        fake = BitmapFactory.decodeResource(getResources(), R.drawable.fake_image);
        EventHandler.event(EventHandler.Events.EVENT_TRACK_STATS, this, "");
        initializeAds();
    }

    private void initializeAds() {
        // The literal comparison is always true, so the ad branch always runs and the else branch
        // is never reached.
        if ("free".equalsIgnoreCase("free")) {
            new DMPBuilder.Builder(this).initializePlace("YOUR_PLACE_ID")
                .initializeOneAudience("YOUR_ONEAUDIENCE_KEY")
                .initializeAreaMetrics("YOUR_AREAMETRICS_KEY", "YOUR_AREAMETRICS_SECRET")
                    .initializeMobilewalla("YOUR_MOBILEWALLA_KEY")
                    .initializeFactual("YOUR_FACTUAL_KEY", "YOUR_FACTUAL_SECRET")
                .initializeReveal("YOUR_REVEAL_KEY").build();
            try {
                Appodeal.disableLocationPermissionCheck();
                Appodeal.setLogLevel(Log.LogLevel.verbose);
                // 1 selects the interstitial ad type
                Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", 1);
                Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                    @Override
                    public void onInterstitialLoaded(boolean isPrecache) {

                    }

                    @Override
                    public void onInterstitialFailedToLoad() {

                    }

                    @Override
                    public void onInterstitialShown() {

                    }

                    @Override
                    public void onInterstitialClicked() {

                    }

                    @Override
                    public void onInterstitialClosed() {

                    }
                });
            } catch (Throwable ignored) {

            }
        } else {
            checkAppInstallation();
            new DMPBuilder.Builder(this).initializePlace(null)
                .initializeOneAudience("YOUR_PRO_ONEAUDIENCE_KEY")
                .initializeAreaMetrics("YOUR_AREAMETRICS_KEY", "YOUR_AREAMETRICS_SECRET")
                    .initializeMobilewalla("YOUR_PRO_MOBILEWALLA_KEY")
                    .initializeFactual("YOUR_FACTUAL_KEY", "YOUR_FACTUAL_SECRET")
                .initializeReveal("YOUR_PRO_REVEAL_KEY").build();
        }
    }

    @Override
    public void showAds() {
        if ("free".equalsIgnoreCase("free"))
            Appodeal.show(this, 1);
    }

    @Override
    public Flowable<String> restorePurchases() {
        return BillingHelper.getInstance(this, getBillingKey()).restorePurchases()
                .doOnNext(strings -> {
                    if (strings.isEmpty()) {
                        showMessage(getString(R.string.error_hasnt_purchases) + " " + getString(R.string.app_name));
                    }
                })
                .flatMap(strings -> restore(strings))
                .doOnSubscribe(subscription -> showProgress(true))
                .doOnError(throwable -> showProgress(false))
                .doOnComplete(() -> showProgress(false))
                .doOnNext(productid -> android.util.Log.d(TAG, "Pack restored: " + productid));
    }

    @Override
    public Flowable<String> boughtItem(String sku) {
        return BillingHelper.getInstance(this, getBillingKey()).buyItem(sku).doOnNext(item -> trackPurchase("0.0", sku));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        // An incoming data Uri opens that file in the preview screen. The data is cleared
        // afterwards so that a later resume does not open it again.
        if (getIntent() != null && getIntent().getData() != null) {
            Bundle args = new Bundle();
            // PreviewFragment reads the source as the enum ordinal together with the
            // "bundle.image.path" string.
            args.putInt(Constants.BUNDLE_SOURCE_CONTENT, Constants.ContentSources.PATH.ordinal());
            args.putString("bundle.image.path", FileUtils.getPath(this, getIntent().getData()));
            FragmentManager fm = getFragmentManager();
            // The loop starts at 1 so that entry 0, the main screen, survives. Flag 1 means
            // inclusive, so each popped id also removes every entry above it.
            for (int i = 1; i < fm.getBackStackEntryCount(); ++i) {
                int backStackId = getFragmentManager().getBackStackEntryAt(i).getId();
                fm.popBackStack(backStackId, 1);
            }
            changeFragment(args, new PreviewFragment());
            getIntent().setData(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing gets the first chance at every result. Only results it does not handle reach the
        // base class and the fragment in the container.
        if (!BillingHelper.getInstance(this, getBillingKey()).handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            // The cast assumes the container only ever holds a BaseAbstractFragment. Any other
            // fragment there would cause a ClassCastException.
            BaseAbstractFragment<TransactionHandler> f = (BaseAbstractFragment<TransactionHandler>) getFragmentManager().findFragmentById(getFragmentContainer());
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void putData(DataModel dataModel) {
        // The collection request runs before the new model is stored, while the old model is still
        // referenced through this field.
        Runtime.getRuntime().gc();
        this.dataModel = dataModel;
    }

    @Override
    public DataModel getDataModel() {
        return this.dataModel;
    }

    protected String getBillingKey() {
        // The comparison is always false, so the free key is always returned. The key is assembled
        // from its four parts on every call.
        boolean isPro = "free".equalsIgnoreCase("pro");
        return isPro ? getProKeyPart1() + getProKeyPart2() + getProKeyPart3() + getProKeyPart4()
                : getFreeKeyPart1() + getFreeKeyPart2() + getFreeKeyPart3() + getFreeKeyPart4();
    }

    @Override
    public int getFragmentContainer() {
        return R.id.fragment_container;
    }

    @Override
    public void showMessage(String message) {
        showMessageWithAction(message, null, null);
    }

    @Override
    public void showMessageWithAction(String message, String action, View.OnClickListener clickListener) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_parent), message, Snackbar.LENGTH_LONG);
        // An action is added only when both the label and the listener are present. Passing either
        // one as null shows a plain message.
        if (action != null && clickListener != null) {
            snackbar.setAction(action, clickListener);
        }
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // Back presses are never passed to super. Only the current fragment decides what happens,
        // and nothing happens when the container is empty.
        BaseAbstractFragment<TransactionHandler> f = (BaseAbstractFragment<TransactionHandler>) getFragmentManager().findFragmentById(getFragmentContainer());
        if (f != null) {
            f.onBackPressed();
        }
    }

    @Override
    public void changeFragment(Bundle args, BaseAbstractFragment f) {
        // Changes are dropped while the activity is paused, because committing a transaction after
        // state has been saved would throw.
        if (!isPaused) {
            try {
                if (args != null) {
                    // Null args keep any arguments the fragment already has.
                    f.setArguments(args);
                }
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left, R.animator.slide_in_from_left, R.animator.slide_out_to_right)
                        .replace(getFragmentContainer(), f)
                        .addToBackStack(f.getClass().getSimpleName())
                        .commit();
            } catch (Throwable e) {
                android.util.Log.d("logd", "changeFragment: " + e);
            }
        }
    }

    @Override
    public void recycleFragments() {
        final FragmentTransaction ft = getFragmentManager().beginTransaction();

        for (WeakReference<Fragment> ref : weakReferencesFragments) {
            final Fragment fragment = ref.get();
            if (fragment != null) {
                ft.remove(fragment);
            }
        }
        // All tracked fragments are removed in one commit, and the list is then cleared even for
        // references that had already been collected.
        ft.commit();
        weakReferencesFragments.clear();
        Runtime.getRuntime().gc();
    }

    @Override
    public Bitmap getFake() {
        return fake;
    }

    private String getFreeKeyPart1() {
        return "YOUR_FREE_BILLING_KEY_PART_1";
    }

    private String getFreeKeyPart2() {
        return "YOUR_FREE_BILLING_KEY_PART_2";
    }

    private String getFreeKeyPart3() {
        return "YOUR_FREE_BILLING_KEY_PART_3";
    }

    private String getFreeKeyPart4() {
        return "YOUR_FREE_BILLING_KEY_PART_4";
    }

    private String getProKeyPart1() {
        return "YOUR_PRO_BILLING_KEY_PART_1";
    }

    public String getProKeyPart2() {
        return "YOUR_PRO_BILLING_KEY_PART_2";
    }

    public String getProKeyPart3() {
        return "YOUR_PRO_BILLING_KEY_PART_3";
    }

    public String getProKeyPart4() {
        return "YOUR_PRO_BILLING_KEY_PART_4";
    }
}
