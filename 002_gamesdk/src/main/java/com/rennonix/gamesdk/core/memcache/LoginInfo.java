/*
 * Holds the signed-in user's state in memory through one eagerly created instance: the auth model,
 * the email-bound flag, a Facebook name, the voucher and contact settings, and four lists of
 * float-bar notices. Only clear is synchronized. It resets the login fields and empties the lists,
 * but leaves voucherSwitch, activeId, phoneNum and qq unchanged. The list getters hand out the
 * live lists, so callers fill and read them in place.
 */
package com.rennonix.gamesdk.core.memcache;

import com.rennonix.gamesdk.model.AuthModel;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory state of the signed-in user; clear() forgets it on logout.
 */
public class LoginInfo {

    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static final LoginInfo instance = new LoginInfo();

    private AuthModel authModel;
    /** Whether the account has an email bound. */
    private boolean bind;
    /**
     * Starts as "" and clear resets it to "", not null.
     */
    private String fbName = "";
    /** Voucher-mall switch, activity id and customer-service contacts; nothing in the SDK fills them yet. */
    private boolean voucherSwitch;
    private int activeId;
    private String phoneNum = "";
    private String qq = "";
    /** Float-bar notices by kind. */
    private final List<String> tipsList = new ArrayList<>();
    /**
     * The lists are final and emptied in place, so a reference a caller kept earlier also sees
     * them empty after clear.
     */
    private final List<String> clickList = new ArrayList<>();
    private final List<String> rechargeList = new ArrayList<>();
    private final List<String> barList = new ArrayList<>();

    private LoginInfo() {
    }

    public static LoginInfo getInstance() {
        return instance;
    }

    public AuthModel getAuthModel() {
        return authModel;
    }

    public void setAuthModel(AuthModel authModel) {
        this.authModel = authModel;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public void setFBName(String fbName) {
        this.fbName = fbName;
    }

    public boolean isSwitch() {
        return voucherSwitch;
    }

    public int getActiveId() {
        return activeId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getQq() {
        return qq;
    }

    public List<String> getTipsList() {
        return tipsList;
    }

    public List<String> getClickList() {
        return clickList;
    }

    public List<String> getRechargeList() {
        return rechargeList;
    }

    public List<String> getBarList() {
        return barList;
    }

    public synchronized void clear() {
        authModel = null;
        bind = false;
        fbName = "";
        tipsList.clear();
        clickList.clear();
        rechargeList.clear();
        barList.clear();
    }
}
