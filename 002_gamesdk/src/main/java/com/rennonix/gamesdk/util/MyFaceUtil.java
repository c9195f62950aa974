package com.rennonix.gamesdk.util;

import android.net.Uri;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;

/**
 * Avatar URLs, served by the platform's biz host under /face/&lt;account&gt;.
 */
public class MyFaceUtil {

    /** The signed-in account's avatar. */
    public static String getMyFaceUrl() {
        return getMyFaceUrl(ApiFacade.getInstance().getAccount());
    }

    public static String getMyFaceUrl(String account) {
        return Urlpath.HEAD_BIZ + "/face/" + Uri.encode(account == null ? "" : account);
    }
}
