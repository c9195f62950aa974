/*
 * Web page of the player's recharge records, whose address carries the current game's ID and the
 * player's uid; it also returns true from getTitleCloseIcon.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;

/**
 * The player's recharge records (web page; account page).
 */
public class RechargeRecordFragment extends NewWebViewCommon {

    @Override
    protected String getUrl() {
        return Urlpath.HEAD_BIZ + "/page/recharge-record?gameId=" + ApiFacade.getInstance().getCurrentGameID() + "&uid=" + ApiFacade.getInstance().getUid();
    }

    @Override
    protected boolean getTitleCloseIcon() {
        return true;
    }
}
