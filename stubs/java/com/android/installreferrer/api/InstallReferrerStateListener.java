package com.android.installreferrer.api;

/** Stand-in for the install referrer connection callback (not served). */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
