/*
 * A read-only holder filled from a reply; nothing here checks its values. realVerified is a
 * string, so callers compare it with "true" instead of testing a boolean.
 */
package com.rennonix.gamesdk.model;

/**
 * The reply of a real-name verification (Gson).
 */
public class RealNameInfo {

    private String bindMobile;
    private String realCardNo;
    private String realMobile;
    /**
     * An int, so it reads 0 when the reply omits it.
     */
    private int realModifiedCnt;
    /** "true" once verified. */
    private String realVerified;
    private String realName;

    public String getBindMobile() {
        return bindMobile;
    }

    public String getRealCardNo() {
        return realCardNo;
    }

    public String getRealMobile() {
        return realMobile;
    }

    public int getRealModifiedCnt() {
        return realModifiedCnt;
    }

    public String getRealVerified() {
        return realVerified;
    }

    public String getRealName() {
        return realName;
    }
}
