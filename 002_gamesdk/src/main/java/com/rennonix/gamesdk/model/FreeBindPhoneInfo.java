package com.rennonix.gamesdk.model;

/**
 * The reply of binding a phone to a visitor account (Gson).
 */
public class FreeBindPhoneInfo {

    private String bindMobile;
    private int isFirstPopRealNameWin;
    private int realTimeSwitch;
    private int againRealNameSwitch;

    public String getBindMobile() {
        return bindMobile;
    }

    public int getIsFirstPopRealNameWin() {
        return isFirstPopRealNameWin;
    }

    public int getRealTimeSwitch() {
        return realTimeSwitch;
    }

    public int getAgainRealNameSwitch() {
        return againRealNameSwitch;
    }
}
