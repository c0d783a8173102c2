package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric (not served): the crash reporting service it starts can't be had here. */
public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
