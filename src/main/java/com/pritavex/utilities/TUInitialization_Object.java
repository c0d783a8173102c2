package com.pritavex.utilities;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a registration or token check was asked with, and how it ended; carried in the SDK's
 * local broadcasts. The application is not parcelled (broadcasts stay in the process).
 */
public class TUInitialization_Object implements Parcelable {
    private final transient Application application;
    private String deploymentKey;
    private final String key;
    private final boolean fromService;
    private final boolean fromCreate;
    private final boolean shouldBroadcast;
    private final String referrer;
    private boolean wasSuccessFull = false;

    public TUInitialization_Object(Application app, String deploymentKey, String key, boolean fromService,
                                   boolean fromCreate, boolean shouldBroadcast, String referrer) {
        this.application = app;
        this.deploymentKey = deploymentKey;
        this.key = key;
        this.fromService = fromService;
        this.fromCreate = fromCreate;
        this.shouldBroadcast = shouldBroadcast;
        this.referrer = referrer;
    }

    private TUInitialization_Object(Parcel in) {
        application = null;
        deploymentKey = in.readString();
        key = in.readString();
        fromService = in.readInt() == 1;
        fromCreate = in.readInt() == 1;
        shouldBroadcast = in.readInt() == 1;
        referrer = in.readString();
        wasSuccessFull = in.readInt() == 1;
    }

    public Application getApplication() {
        return application;
    }

    public String getDeploymentKey() {
        return deploymentKey;
    }

    public void setDepKey(String depKey) {
        deploymentKey = depKey;
    }

    public String getKey() {
        return key;
    }

    public boolean getIfFromService() {
        return fromService;
    }

    public boolean isFromCreate() {
        return fromCreate;
    }

    public boolean shouldBroadcast() {
        return shouldBroadcast;
    }

    public String getReferrer() {
        return referrer;
    }

    public boolean wasSuccessFull() {
        return wasSuccessFull;
    }

    public void setWasSuccessFull(boolean success) {
        wasSuccessFull = success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deploymentKey);
        out.writeString(key);
        out.writeInt(fromService ? 1 : 0);
        out.writeInt(fromCreate ? 1 : 0);
        out.writeInt(shouldBroadcast ? 1 : 0);
        out.writeString(referrer);
        out.writeInt(wasSuccessFull ? 1 : 0);
    }

    public static final Parcelable.Creator<TUInitialization_Object> CREATOR = new Parcelable.Creator<TUInitialization_Object>() {
        public TUInitialization_Object createFromParcel(Parcel in) {
            return new TUInitialization_Object(in);
        }

        public TUInitialization_Object[] newArray(int size) {
            return new TUInitialization_Object[size];
        }
    };
}
