/*
 * Serves sign-in history from an in-memory map keyed by account, filled from the whole
 * auth_history table when the object is built. Reads come only from that map. Each write changes
 * the map first and then hands a replace or delete of the same row to the database's executeTask.
 * Listing builds a fresh list filtered by game and phone and sorts it newest first. All methods
 * that touch the map are synchronized on the instance.
 */
package com.rennonix.gamesdk.core.api.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.def.IAuthHistoryApi;
import com.rennonix.gamesdk.core.storage.Database;
import com.rennonix.gamesdk.core.storage.StorageAgent;
import com.rennonix.gamesdk.model.AuthHistoryInfo;
import com.rennonix.gamesdk.outer.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the "auth_history" table with a cache keyed by account in front of it.
 */
class AuthHistoryManager implements IAuthHistoryApi {

    private final Map<String, AuthHistoryInfo> cache = new HashMap<>();

    AuthHistoryManager() {
        // Reads every row and column of the table; a null cursor just leaves the cache empty.
        Cursor cursor = StorageAgent.dbAgent().getSDKDatabase().query(false, "auth_history",
                null, null, null, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    AuthHistoryInfo info = AuthHistoryInfo.transformFromCursor(cursor);
                    // If two rows share an account, the one read last replaces the earlier one in
                    // the map.
                    cache.put(info.account, info);
                }
            } finally {
                // Closing in finally releases the cursor even when turning a row into an object
                // throws.
                cursor.close();
            }
        }
    }

    /** Newest sign-in first; filtered to the current game and/or to those with a phone. */
    private synchronized List<AuthHistoryInfo> list(boolean currentGame, boolean withPhone) {
        // The game id is only read when filtering by game; otherwise the 0 is never compared.
        int gameId = currentGame ? ApiFacade.getInstance().getCurrentGameID() : 0;
        List<AuthHistoryInfo> out = new ArrayList<>();
        for (AuthHistoryInfo info : cache.values()) {
            // An entry is kept when each active filter passes; for example, with both filters on,
            // an entry from the current game whose phone is blank is dropped.
            if ((!currentGame || info.lastLoginGameId == gameId) && (!withPhone || !StringUtils.isBlank(info.phone))) {
                out.add(info);
            }
        }
        Collections.sort(out, new Comparator<AuthHistoryInfo>() {
            @Override
            public int compare(AuthHistoryInfo a, AuthHistoryInfo b) {
                // Arguments are reversed to sort descending: login times 100 and 200 come out as
                // 200, then 100.
                return Long.compare(b.lastLoginTime, a.lastLoginTime);
            }
        });
        // The list is new, but its entries are the cached objects themselves, so changing one
        // changes the cache without writing to the table.
        return out;
    }

    @Override
    public List<AuthHistoryInfo> getAuthHistories() {
        return list(false, false);
    }

    @Override
    public List<AuthHistoryInfo> getCurrentGameAuthHistories() {
        return list(true, false);
    }

    @Override
    public List<AuthHistoryInfo> getAuthHistoriesWithPhone() {
        return list(false, true);
    }

    @Override
    public List<AuthHistoryInfo> getCurrentGameAuthHistoriesWithPhone() {
        return list(true, true);
    }

    @Override
    public synchronized void deleteAuthHistory(final String account) {
        // The cache drops the account first, so it is gone from reads at once, whatever happens to
        // the database task.
        cache.remove(account);
        StorageAgent.dbAgent().getSDKDatabase().executeTask(new Database.DatabaseTask() {
            @Override
            public void process(SQLiteDatabase database) {
                database.delete("auth_history", "account = ?", new String[]{account});
            }
        });
    }

    @Override
    public synchronized void updateAuthHistory(AuthHistoryInfo authHistory) {
        // The object is stored by reference and replaces any entry with the same account.
        cache.put(authHistory.account, authHistory);
        final ContentValues cv = AuthHistoryInfo.transformToCV(authHistory);
        StorageAgent.dbAgent().getSDKDatabase().executeTask(new Database.DatabaseTask() {
            @Override
            public void process(SQLiteDatabase database) {
                // CONFLICT_REPLACE turns this into an upsert, so one call handles both a new and a
                // known account.
                database.insertWithOnConflict("auth_history", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    @Override
    public synchronized AuthHistoryInfo getAuthHistoryByAccount(String account) {
        return cache.get(account);
    }
}
