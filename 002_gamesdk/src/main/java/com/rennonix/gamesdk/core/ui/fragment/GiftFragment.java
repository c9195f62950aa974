/*
 * Loads the gift page for the current game and user, with a close icon in the title bar.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;

/**
 * Gift packages of the game (web page; float menu).
 */
public class GiftFragment extends NewWebViewCommon {

    @Override
    protected String getUrl() {
        // Game ID and uid are concatenated into the query without encoding.
        return Urlpath.HEAD_BIZ + "/page/gift?gameId=" + ApiFacade.getInstance().getCurrentGameID() + "&uid=" + ApiFacade.getInstance().getUid();
    }

    @Override
    protected boolean getTitleCloseIcon() {
        return true;
    }
}
