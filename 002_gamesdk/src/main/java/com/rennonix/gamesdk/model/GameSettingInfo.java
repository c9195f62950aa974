/*
 * Converts per-user, per-game settings between a SQLite cursor row and ContentValues, using the
 * same four column names in both directions.
 */
package com.rennonix.gamesdk.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A user's game settings; a row of the "game_setting" table.
 */
public class GameSettingInfo {

    public long uid;
    public int gameId;
    public int ttGameId;
    public boolean enableAutoLogin;

    /**
     * Needs the cursor positioned on a row; a missing column makes getColumnIndexOrThrow throw.
     */
    public static GameSettingInfo transformFromCursor(Cursor c) {
        GameSettingInfo info = new GameSettingInfo();
        info.uid = c.getLong(c.getColumnIndexOrThrow("uid"));
        info.gameId = c.getInt(c.getColumnIndexOrThrow("game_id"));
        info.ttGameId = c.getInt(c.getColumnIndexOrThrow("tt_game_id"));
        // Booleans are stored as 0 or 1; on reading, any nonzero integer counts as enabled.
        info.enableAutoLogin = c.getInt(c.getColumnIndexOrThrow("enable_auto_login")) != 0;
        return info;
    }

    public static ContentValues transformToCV(GameSettingInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("uid", info.uid);
        cv.put("game_id", info.gameId);
        cv.put("tt_game_id", info.ttGameId);
        cv.put("enable_auto_login", info.enableAutoLogin ? 1 : 0);
        return cv;
    }
}
