package com.rennonix.gamesdk.core.ui.fragment;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;

/**
 * Game circle of the current game (web page; float menu and tools page).
 */
public class NewGameCircleFragment extends NewWebViewCommon {

    @Override
    protected String getUrl() {
        return Urlpath.HEAD_BIZ + "/page/circle?cid=" + ApiFacade.getInstance().getCurrentGameCircleID() + "&uid=" + ApiFacade.getInstance().getUid();
    }
}
