package com.android.installreferrer.api;

/** Stand-in for the install referrer details (not served): the referrer string and its click time. */
public class ReferrerDetails {
    private final String installReferrer;
    private final long referrerClickTimestampSeconds;

    public ReferrerDetails(String installReferrer, long referrerClickTimestampSeconds) {
        this.installReferrer = installReferrer;
        this.referrerClickTimestampSeconds = referrerClickTimestampSeconds;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return referrerClickTimestampSeconds;
    }
}
