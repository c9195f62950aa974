/*
 * Maps one sign-in record between a SQLite row and a plain object. transformFromCursor reads the
 * cursor's current row, and transformToCV builds the values for an insert or update. Both use the
 * same eight column names, so a column renamed in one method must change in the other too.
 */
package com.rennonix.gamesdk.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The last sign-in for one game; a row of the "game_history" table.
 */
public class GameHistoryInfo {

    public int gameId;
    public int ttGameId;
    public String gameName = "";
    public String account = "";
    public String accountAlias = "";
    public long uid;
    public long lastLoginTime;
    /** Set when the player logged out by hand; the game then does not sign in automatically. */
    public boolean isUserLogout;

    /**
     * Reads whatever row the cursor is on, so the caller must move it onto a row first.
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is absent. The string
     * columns may overwrite the "" defaults with null.
     */
    public static GameHistoryInfo transformFromCursor(Cursor c) {
        GameHistoryInfo info = new GameHistoryInfo();
        info.gameId = c.getInt(c.getColumnIndexOrThrow("game_id"));
        info.ttGameId = c.getInt(c.getColumnIndexOrThrow("tt_game_id"));
        info.gameName = c.getString(c.getColumnIndexOrThrow("game_name"));
        info.account = c.getString(c.getColumnIndexOrThrow("account"));
        info.accountAlias = c.getString(c.getColumnIndexOrThrow("account_alias"));
        info.uid = c.getLong(c.getColumnIndexOrThrow("uid"));
        info.lastLoginTime = c.getLong(c.getColumnIndexOrThrow("last_login_time"));
        // The flag is stored as an integer: 0 reads as false, and any other value, 1 or 2 alike,
        // reads as true.
        info.isUserLogout = c.getInt(c.getColumnIndexOrThrow("is_user_logout")) != 0;
        return info;
    }

    public static ContentValues transformToCV(GameHistoryInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("game_id", info.gameId);
        cv.put("tt_game_id", info.ttGameId);
        cv.put("game_name", info.gameName);
        cv.put("account", info.account);
        cv.put("account_alias", info.accountAlias);
        cv.put("uid", info.uid);
        cv.put("last_login_time", info.lastLoginTime);
        cv.put("is_user_logout", info.isUserLogout ? 1 : 0);
        return cv;
    }
}
