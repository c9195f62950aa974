package com.rennonix.gamesdk.core.api.def;

import android.content.ContentValues;

import com.rennonix.gamesdk.model.AccountHistoryInfo;

import java.util.List;

/**
 * Accounts remembered on this device (the "account" table).
 */
public interface IAccountHistoryApi extends IApiWrapping {

    AccountHistoryInfo getAccountHistoryByAccount(String account);

    /** Newest first. */
    List<AccountHistoryInfo> getAccountHistories();

    /** Keys are the account table's columns; "account" is required. */
    void insertOrUpdateAccountHistory(ContentValues accountHistoryCV);

    void deleteAccountHistory(String account);

    /** The stored password form, or null for an unknown account. */
    String getPasswordFromHistory(String account);

    /** Stores a new password for the signed-in account. */
    void resetPasswd(String passwd);
}
