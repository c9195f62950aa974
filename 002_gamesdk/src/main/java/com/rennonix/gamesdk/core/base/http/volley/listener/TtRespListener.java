package com.rennonix.gamesdk.core.base.http.volley.listener;

import com.rennonix.gamesdk.util.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * Callbacks of a TtRequest, all on the main thread. onNetworkComplete comes first, then one of
 * onNetSucc (result "0"), onNetError (any other result, or an unreadable reply) or onFail
 * (transport error: 1000 no connection, 1001 timeout, 1010 network, 1009 server).
 */
public class TtRespListener<T> {

    public void onNetSucc(String url, Map<String, String> params, T result) {
    }

    /**
     * The reply's data was an array (null when empty).
     */
    public void onNetSucc(String url, Map<String, String> params, List<T> result) {
    }

    /** By default shows the server's message to the player (callers call super for that). */
    public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
        if (errmsg != null && !errmsg.isEmpty()) ToastUtils.showMsg(errmsg);
    }

    /**
     * An error that carries data (SDKS-07-005..009); by default handled like the one without.
     */
    public void onNetError(String url, Map<String, String> params, String errno, String errmsg, T result) {
        onNetError(url, params, errno, errmsg);
    }

    public void onFail(int errorNo, String errmsg) {
    }

    public void onNetworkComplete() {
    }
}
