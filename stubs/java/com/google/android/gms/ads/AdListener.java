package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads listener (play-services-ads is not served): empty callbacks. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
