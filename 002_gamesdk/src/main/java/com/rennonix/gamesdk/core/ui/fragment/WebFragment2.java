package com.rennonix.gamesdk.core.ui.fragment;

/**
 * Web page whose address the subclass gives in getUrl().
 */
public abstract class WebFragment2 extends WebViewFragment {

    public abstract String getUrl();

    @Override
    protected String getAutoLoadPage() {
        return getUrl();
    }
}
