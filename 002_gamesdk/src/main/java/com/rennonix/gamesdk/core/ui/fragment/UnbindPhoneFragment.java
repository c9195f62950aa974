package com.rennonix.gamesdk.core.ui.fragment;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;

/**
 * Unbinds the player's phone (web page; account page, when a phone is bound).
 */
public class UnbindPhoneFragment extends NewWebViewCommon {

    @Override
    protected String getUrl() {
        return Urlpath.HEAD_BIZ + "/page/unbind-phone?uid=" + ApiFacade.getInstance().getUid();
    }

    @Override
    protected boolean getTitleCloseIcon() {
        return true;
    }
}
