package com.pritavex.utilities.networkcontrol;

/**
 * An operation waiting in the network queue, with the tag that names its kind.
 */
public class TUNetworkQueue_Object {
    private final Runnable runnable;
    private final String tag;

    public TUNetworkQueue_Object(Runnable runnable, String tag) {
        this.runnable = runnable;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public Runnable getRunnable() {
        return runnable;
    }
}
