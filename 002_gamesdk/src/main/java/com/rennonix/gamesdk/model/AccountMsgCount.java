package com.rennonix.gamesdk.model;

/**
 * The number of unread voucher messages (Gson).
 */
public class AccountMsgCount {

    private String count;

    public String getCount() {
        return count;
    }
}
