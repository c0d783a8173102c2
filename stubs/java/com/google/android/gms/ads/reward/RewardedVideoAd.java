package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for the Google Mobile Ads rewarded video (play-services-ads is not served): never loads, so never shows. */
public class RewardedVideoAd {
    public void loadAd(String adUnitId, AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}
