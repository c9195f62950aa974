/*
 * Read-only flags for a phone-based user, new or not and password set or not, plus an exinfo
 * string.
 */
package com.rennonix.gamesdk.model;

public class PhoneUserInfo {
    private boolean isNewUser;
    private boolean isSetPwd;
    private String exinfo;

    public boolean isNewUser() {
        return isNewUser;
    }

    public boolean isSetPwd() {
        return isSetPwd;
    }

    public String getExinfo() {
        return exinfo;
    }
}
