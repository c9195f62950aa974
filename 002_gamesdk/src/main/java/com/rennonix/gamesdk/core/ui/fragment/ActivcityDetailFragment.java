package com.rennonix.gamesdk.core.ui.fragment;

/**
 * One activity's page (web page; its address is the argument "com.rennonix.gamesdk.extra.url").
 */
public class ActivcityDetailFragment extends NewWebViewCommon {

    @Override
    protected String getUrl() {
        return getArguments() == null ? super.getUrl()
                : getArguments().getString("com.rennonix.gamesdk.extra.url", super.getUrl());
    }
}
