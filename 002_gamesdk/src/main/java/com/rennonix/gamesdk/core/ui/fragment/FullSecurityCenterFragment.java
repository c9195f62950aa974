/*
 * Points the web page at the security centre address.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import com.rennonix.gamesdk.core.base.http.utils.HttpUtils;

import java.util.Collections;

/**
 * The whole security centre (web page).
 */
public class FullSecurityCenterFragment extends NewWebViewCommon {

    @Override
    protected String getUrl() {
        // Adds the query parameter app=12 to the fixed address, then passes the result through
        // HttpUtils.replaceURL.
        return HttpUtils.replaceURL(HttpUtils.buildUrl("https://app.example/project/security_center/index.html", Collections.singletonMap("app", "12")));
    }
}
