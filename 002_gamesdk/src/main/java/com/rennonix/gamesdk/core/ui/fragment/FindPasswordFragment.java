package com.rennonix.gamesdk.core.ui.fragment;

/**
 * Finds (resets) the password in the security centre (web page; account page's safe-centre row).
 */
public class FindPasswordFragment extends NewWebViewCommon {

    @Override
    protected String getUrl() {
        return new ResetPasswdFragment2().getUrl();
    }
}
