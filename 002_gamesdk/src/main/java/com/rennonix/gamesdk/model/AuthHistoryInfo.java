/*
 * Record of one account signed in on this device, with its last game, login time, session and
 * phone. transformFromCursor reads a row and transformToCV writes one, both using the same ten
 * column names.
 */
package com.rennonix.gamesdk.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * An account that signed in on this device; a row of the "auth_history" table.
 */
public class AuthHistoryInfo {

    /**
     * String fields start empty, so a freshly made record has no null text.
     */
    public String account = "";
    public String accountAlias = "";
    public long uid;
    public int lastLoginGameId;
    public int lastLoginTTGameId;
    public String lastLoginGameName = "";
    public long lastLoginTime;
    public String session = "";
    public long session_create_time;
    public String phone = "";

    /**
     * The cursor must already sit on a row; getColumnIndexOrThrow throws IllegalArgumentException
     * if any of the ten columns is missing from the query.
     */
    public static AuthHistoryInfo transformFromCursor(Cursor c) {
        AuthHistoryInfo info = new AuthHistoryInfo();
        info.account = c.getString(c.getColumnIndexOrThrow("account"));
        info.accountAlias = c.getString(c.getColumnIndexOrThrow("account_alias"));
        info.uid = c.getLong(c.getColumnIndexOrThrow("uid"));
        info.lastLoginGameId = c.getInt(c.getColumnIndexOrThrow("last_login_game_id"));
        info.lastLoginTTGameId = c.getInt(c.getColumnIndexOrThrow("last_login_tt_game_id"));
        info.lastLoginGameName = c.getString(c.getColumnIndexOrThrow("last_login_game_name"));
        info.lastLoginTime = c.getLong(c.getColumnIndexOrThrow("last_login_time"));
        info.session = c.getString(c.getColumnIndexOrThrow("session"));
        info.session_create_time = c.getLong(c.getColumnIndexOrThrow("session_create_time"));
        info.phone = c.getString(c.getColumnIndexOrThrow("phone"));
        return info;
    }

    public static ContentValues transformToCV(AuthHistoryInfo info) {
        // Every column is put, so an insert or update with these values writes all ten; renaming a
        // column means changing both methods.
        ContentValues cv = new ContentValues();
        cv.put("account", info.account);
        cv.put("account_alias", info.accountAlias);
        cv.put("uid", info.uid);
        cv.put("last_login_game_id", info.lastLoginGameId);
        cv.put("last_login_tt_game_id", info.lastLoginTTGameId);
        cv.put("last_login_game_name", info.lastLoginGameName);
        cv.put("last_login_time", info.lastLoginTime);
        cv.put("session", info.session);
        cv.put("session_create_time", info.session_create_time);
        cv.put("phone", info.phone);
        return cv;
    }
}
