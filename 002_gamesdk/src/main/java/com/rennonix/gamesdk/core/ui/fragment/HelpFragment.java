/*
 * Sets up the standard web page, then asks AccountCenterManager for the help centre address and
 * loads it once it arrives.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.rennonix.gamesdk.core.api.impl.AccountCenterManager;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.model.AccountCenterInfo;

import java.util.Map;

/**
 * Help centre (web page; float menu and tools page): its address comes from the server.
 */
public class HelpFragment extends NewWebViewCommon {

    @Override
    protected void setFragmentContent(Context context, ViewGroup container) {
        // The base setup runs first so the web view is in place before the response can arrive.
        super.setFragmentContent(context, container);
        // The request is asynchronous; until it answers, the page shows whatever the base setup
        // loaded.
        new AccountCenterManager().getHelpCenterH5(new TtRespListener<AccountCenterInfo>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, AccountCenterInfo result) {
                // A null result, an empty address or a web view that is already gone leaves the
                // current page unchanged.
                if (result != null && !TextUtils.isEmpty(result.getHelpCenterUrl()) && webView != null) {
                    webView.loadUrl(result.getHelpCenterUrl());
                }
            }
        });
    }

    @Override
    protected boolean getTitleCloseIcon() {
        return true;
    }
}
