package com.rennonix.gamesdk.core.ui.fragment;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;

/**
 * Activities of the game (web page; back target of an activity's detail page).
 */
public class ActivityFragment extends NewWebViewCommon {

    @Override
    protected String getUrl() {
        return Urlpath.HEAD_BIZ + "/page/activity?gameId=" + ApiFacade.getInstance().getCurrentGameID() + "&uid=" + ApiFacade.getInstance().getUid();
    }

    @Override
    protected boolean getTitleCloseIcon() {
        return true;
    }
}
