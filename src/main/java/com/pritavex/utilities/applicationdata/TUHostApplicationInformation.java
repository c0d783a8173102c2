package com.pritavex.utilities.applicationdata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Name and version of the application the SDK runs in.
 */
public class TUHostApplicationInformation {

    public static String getAppPackageName(Context cont) {
        return cont.getPackageName();
    }

    /** versionName(versionCode) of the host application, "" if unknown. */
    public static String getAppVersionBuild(Context cont) {
        try {
            PackageInfo info = cont.getPackageManager().getPackageInfo(cont.getPackageName(), 0);
            return info.versionName + "(" + info.getLongVersionCode() + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
