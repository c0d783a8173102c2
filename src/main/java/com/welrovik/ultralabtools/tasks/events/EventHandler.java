package com.welrovik.ultralabtools.tasks.events;

import android.content.Context;
import android.util.Log;

import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reports store and pack events to the app's analytics, with the pack or screen they concern.
 */
public class EventHandler {

    public static final String TAG = "EventHandler";

    public static void event(Events event, Context context, String value) {
        String name = event.name().toLowerCase(Locale.US);
        Map<String, Object> attributes = new HashMap<>();
        if (value != null) {
            attributes.put("value", value);
        }
        Log.d(TAG, name + " " + attributes + " from " + context.getClass().getSimpleName());
        YandexMetrica.reportEvent(name, attributes);
    }

    public enum Events {
        EVENT_PACK_DOWNLOAD, EVENT_STORE_OPEN, EVENT_STORE_CLOSE, EVENT_PACK_OPEN, EVENT_PACK_CLOSE, EVENT_TRACK_STATS
    }
}
