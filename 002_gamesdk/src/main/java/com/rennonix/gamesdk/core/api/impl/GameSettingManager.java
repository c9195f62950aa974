/*
 * Serves per-user game settings from an in-memory map keyed by uid, filled from the whole
 * game_setting table when the object is built. Reads come only from the map. An update replaces
 * the cached entry and then hands an insert-or-replace of the row to the database's executeTask.
 * The current user's settings are looked up through the facade's uid.
 */
package com.rennonix.gamesdk.core.api.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.def.IGameSettingApi;
import com.rennonix.gamesdk.core.storage.Database;
import com.rennonix.gamesdk.core.storage.StorageAgent;
import com.rennonix.gamesdk.model.GameSettingInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the "game_setting" table with a cache keyed by uid in front of it.
 */
class GameSettingManager implements IGameSettingApi {

    private final Map<Long, GameSettingInfo> cache = new HashMap<>();

    GameSettingManager() {
        Cursor cursor = StorageAgent.dbAgent().getSDKDatabase().query(false, "game_setting",
                null, null, null, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    GameSettingInfo info = GameSettingInfo.transformFromCursor(cursor);
                    // Rows sharing a uid leave only the one read last.
                    cache.put(info.uid, info);
                }
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized GameSettingInfo getGameSettingInfoByUid(long uid) {
        return cache.get(uid);
    }

    @Override
    public synchronized void updateGameSetting(GameSettingInfo gameSetting) {
        // Cache first, so a read right after the update sees the new settings whatever the
        // database task does.
        cache.put(gameSetting.uid, gameSetting);
        final ContentValues cv = GameSettingInfo.transformToCV(gameSetting);
        StorageAgent.dbAgent().getSDKDatabase().executeTask(new Database.DatabaseTask() {
            @Override
            public void process(SQLiteDatabase database) {
                database.insertWithOnConflict("game_setting", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    @Override
    public GameSettingInfo getCurrentGameSetting() {
        // Not synchronized itself, but the lookup it calls is; a uid with no row gives null.
        return getGameSettingInfoByUid(ApiFacade.getInstance().getUid());
    }
}
