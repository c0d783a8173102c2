package com.facebook.notifications;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Facebook in-app notifications (not served): no card UI is drawn; a card payload on
 * the activity's intent is only logged. Returns whether the intent carried one.
 */
public final class NotificationsManager {
    private static final String CARD_PAYLOAD_KEY = "fb_push_card_payload";

    private NotificationsManager() {
    }

    public static boolean presentCardFromNotification(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(CARD_PAYLOAD_KEY)) {
            return false;
        }
        Log.i("NotificationsManager", "Notification card payload received");
        return true;
    }
}
