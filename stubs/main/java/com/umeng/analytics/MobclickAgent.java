/*
 * A plain stand-in for the Umeng analytics SDK, not the real SDK: it only logs and records what the app reports.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {

    private static final List<String> EVENTS = new ArrayList<String>();

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
        record(eventId + " " + values);
    }

    private static synchronized void record(String event) {
        EVENTS.add(event);
        android.util.Log.d("Umeng(stand-in)", event);
    }

    /** The events recorded so far. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(EVENTS);
    }
}
