/*
 * Sends activation, online heartbeat, character and VIP reports as requests with no payload.
 * Activation carries base and client information. The heartbeat and character reports carry user
 * parameters. The first three go through one sender that turns the network outcome into a result
 * code for an optional callback. VIP reports instead hand the caller's listener and tag straight
 * to the request queue.
 */
package com.rennonix.gamesdk.core.api.impl;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.def.IReportApi;
import com.rennonix.gamesdk.core.base.http.RequestHelper;
import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.TtRequest;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.outer.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Activation, online heartbeat, role and VIP reports to the platform's event server.
 */
class ReportManager implements IReportApi {
    private static final String TAG = "OSSdk:ReportManager";

    @Override
    public void reportActivate(IOperateCallback<Void> callback) {
        Map<String, String> params = new TreeMap<String, String>();
        // Base information and then client information are added to the same empty sorted map
        // before sending.
        RequestHelper.buildParamsWithBaseInfo(params);
        RequestHelper.buildParamsWithClientInfo(params);
        send(Urlpath.get_activate(), params, callback);
    }

    @Override
    public void onLineNewEvent() {
        // When no one is signed in, the heartbeat is dropped and nothing is sent.
        if (!ApiFacade.getInstance().isLogin()) {
            return;
        }
        send(Urlpath.get_loginStatus(), RequestHelper.buildUserParams(new TreeMap<String, String>()), null);
    }

    @Override
    public void onCharacterEvent(Map<String, String> props, IOperateCallback<Void> callback) {
        // The properties are copied into a new sorted map, so whatever the user parameters add
        // goes into the copy and the caller's map is left alone.
        send(Urlpath.get_Report(), RequestHelper.buildUserParams(new TreeMap<String, String>(props)), callback);
    }

    @Override
    public void vipReport(Map<String, String> params, Object tag, TtRespListener<Void> listener) {
        // Unlike the other reports this skips send, so errors reach the caller's listener
        // unlogged, and the tag goes to the queue.
        TtRequest<Void> req = new TtRequest<Void>(Urlpath.get_vipReport(),
                RequestHelper.buildUserParams(new TreeMap<String, String>(params)), Void.class, listener);
        RequestManager.getInstance(CoreManager.getContext()).addRequest(req, tag);
    }


    /**
     * Result codes given to the callback: 0 on success, 1 on a server-side error, and the
     * failure's own number when the request fails. The callback may be null, and both error paths
     * are logged. The request is queued without a tag.
     */
    private static void send(String url, Map<String, String> params, final IOperateCallback<Void> callback) {
        TtRequest<Void> req = new TtRequest<Void>(url, params, Void.class, new TtRespListener<Void>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, Void result) {
                if (callback != null) {
                    // The result object is always null.
                    callback.onResult(0, null);
                }
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                Log.e(TAG, url + " errno=" + errno + " " + errmsg);
                if (callback != null) {
                    callback.onResult(1, null);
                }
            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                Log.e(TAG, "report failed " + errorNo + " " + errmsg);
                if (callback != null) {
                    callback.onResult(errorNo, null);
                }
            }
        });
        RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
    }
}
