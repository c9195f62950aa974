package com.rennonix.gamesdk.core.base.web.jsi;

/**
 * What the tt_sdk JS bridge asks of the page that hosts it.
 */
public interface TTSDKJSAPIDelegate {

    void showNativeTitleBar(boolean show);

    void close();

    void updateTitleName(String title);

    void onBackPress();
}
