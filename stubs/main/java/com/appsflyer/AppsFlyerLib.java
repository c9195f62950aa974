/*
 * A plain stand-in for the AppsFlyer SDK, not the real SDK: it only logs and records what the app reports.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private final List<String> events = new ArrayList<String>();
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
        android.util.Log.d("AppsFlyer(stand-in)", "customerUserId=" + id);
    }

    public synchronized void logEvent(Context context, String name, Map<String, Object> values) {
        String event = name + " " + values + " user=" + customerUserId;
        events.add(event);
        android.util.Log.d("AppsFlyer(stand-in)", event);
    }

    /** The events recorded so far, as "name values user=id". */
    public synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
