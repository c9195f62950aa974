/*
 * Queues click and event counts and sends them as tagless requests with no listener. Each count is
 * added to a pending list. A count marked immediate sends everything pending, in arrival order and
 * itself last, then empties the list. Button counts are always immediate, so a button click
 * flushes any events waiting before it.
 */
package com.rennonix.gamesdk.core.api.impl;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.def.IStatisticsApi;
import com.rennonix.gamesdk.core.base.http.RequestHelper;
import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.TtRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts clicks and events; an event sent not immediately waits for the next sent count.
 */
public class StatisticsManager implements IStatisticsApi {
    /** Running keys of the UI's counts (the UI raises them before each count). */
    public static int KEYOFBUTTON = 0;
    /**
     * Not read here; only the shown comment ties them to the UI's keys.
     */
    public static int KEYOFEVENT = 0;

    /**
     * Each entry is type, key, value in that order, as read back when sending.
     */
    private final List<String[]> pending = new ArrayList<String[]>();

    @Override
    public void countButton(String key, String value) {
        count("button", key, value, true);
    }

    @Override
    public void countEvent(String key, String value, boolean immediately) {
        count("event", key, value, immediately);
    }

    /**
     * Synchronized, so a flush sends a complete list and clears it before another count can join.
     * For example, two delayed events followed by one button click send three requests in that
     * order.
     */
    private synchronized void count(String type, String key, String value, boolean now) {
        pending.add(new String[]{type, key, value});
        if (!now) {
            return;
        }
        for (String[] c : pending) {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("type", c[0]);
            params.put("key", c[1]);
            params.put("value", c[2]);
            // The uid is read at sending time, so a delayed event is tagged with whoever is signed
            // in when it is flushed.
            params.put("userId", String.valueOf(ApiFacade.getInstance().getUid()));
            RequestHelper.buildParams(params);
            TtRequest<Void> req = new TtRequest<Void>(Urlpath.get_count(), params, Void.class, null);
            RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
        }
        pending.clear();
    }
}
