package com.welrovik.filterloop.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.welrovik.filterloop.R;

/**
 * The app's one ads holder: loads banners and keeps an interstitial and a rewarded video ready,
 * loading the next one after each is shown or missing.
 */
public class AdsManagerHolder {

    private static AdsManagerHolder instance;

    private final InterstitialAd interstitialAd;
    private final RewardedVideoAd rewardedVideoAd;
    private final String rewardedUnitId;
    private boolean rewardedShown;

    public static synchronized AdsManagerHolder getInstance(Context context) {
        if (instance == null) {
            // Built from the application context so no activity is retained by the singleton.
            instance = new AdsManagerHolder(context.getApplicationContext());
        }
        return instance;
    }

    private AdsManagerHolder(Context context) {
        MobileAds.initialize(context, context.getString(R.string.ads_application_id));

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.ads_interstitial_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(request());
            }
        });
        interstitialAd.loadAd(request());

        rewardedUnitId = context.getString(R.string.ads_rewarded_unit_id);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.loadAd(rewardedUnitId, request());
    }

    private static AdRequest request() {
        return new AdRequest.Builder().build();
    }

    public void loadBanner(AdView adView) {
        adView.loadAd(request());
    }

    public void onPause(Activity activity) {
        rewardedVideoAd.pause(activity);
    }

    public void onResume(Activity activity) {
        rewardedVideoAd.resume(activity);
        if (rewardedShown) {
            // The shown video has closed and the host resumed; ask for the next one.
            rewardedShown = false;
            rewardedVideoAd.loadAd(rewardedUnitId, request());
        }
    }

    public boolean isRewardedVideoAvailable() {
        return rewardedVideoAd.isLoaded();
    }

    /**
     * Shows the rewarded video when one is loaded; otherwise asks for one and returns false.
     */
    public boolean showRewardedAds(Context context) {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            rewardedShown = true;
            return true;
        }
        rewardedVideoAd.loadAd(rewardedUnitId, request());
        return false;
    }

    /**
     * Shows the interstitial if it is loaded, else the rewarded video; with neither ready both
     * are requested again.
     */
    public void showAnyFullScreenAds(Context context) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (!showRewardedAds(context)) {
            interstitialAd.loadAd(request());
        }
    }
}
