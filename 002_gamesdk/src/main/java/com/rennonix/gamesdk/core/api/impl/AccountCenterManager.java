/*
 * Both methods build an empty parameter map and wrap it, with their endpoint URL and the
 * AccountCenterInfo result class, into a TtRequest. They queue that request on the shared
 * RequestManager, and the caller's listener receives the parsed result.
 */
package com.rennonix.gamesdk.core.api.impl;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.api.def.IAccountCenterApi;
import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.TtRequest;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.model.AccountCenterInfo;

import java.util.Map;
import java.util.TreeMap;

public class AccountCenterManager implements IAccountCenterApi {
    @Override
    public void getHelpCenterH5(TtRespListener<AccountCenterInfo> listener) {
        // The map is left empty: unlike the AntiAddictManager requests, no base info or user
        // fields are added before sending.
        Map<String, String> params = new TreeMap<>();
        TtRequest ttRequest = new TtRequest(Urlpath.getHelpCenterUrl(), params, AccountCenterInfo.class, listener);
        // The request is queued with a null second argument; the result comes back later through
        // the listener, never as a return value.
        RequestManager.getInstance(CoreManager.getContext()).addRequest(ttRequest, null);
    }

    @Override
    public void getOfficialAccountsH5(TtRespListener<AccountCenterInfo> listener) {
        Map<String, String> params = new TreeMap<>();
        TtRequest ttRequest = new TtRequest(Urlpath.getOfficialAccountsUrl(), params, AccountCenterInfo.class, listener);
        RequestManager.getInstance(CoreManager.getContext()).addRequest(ttRequest, null);
    }
}
