/*
 * Keeps per-game login history in the game_history SQLite table, with an in-memory copy keyed by
 * game id, and decides whether the current game may log in automatically. The constructor fills
 * the cache from the table ordered by last_login_time. Updates and deletes change the cache and
 * hand the table change to the database's executeTask. All cache access goes through one static
 * lock shared by every instance. The auto-login check combines this history, which must show no
 * manual logout, with the per-user GameSettingInfo. Both the logout mark and the auto-login switch
 * require a login and a positive current game id.
 */
package com.rennonix.gamesdk.core.api.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.def.IGameHistoryApi;
import com.rennonix.gamesdk.core.storage.Database;
import com.rennonix.gamesdk.core.storage.StorageAgent;
import com.rennonix.gamesdk.model.GameHistoryInfo;
import com.rennonix.gamesdk.model.GameSettingInfo;
import com.rennonix.gamesdk.outer.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameHistoryManager implements IGameHistoryApi {

    private static final String TAG = "OSSdk:GameHistoryManager";

    /**
     * Order follows ascending last_login_time at load. A later put for an existing game id
     * replaces the value but keeps its place, and a new id goes to the end.
     */
    private Map<Integer, GameHistoryInfo> gameHistoriesCache =
            new LinkedHashMap<Integer, GameHistoryInfo>();

    private static final Object lock = new Object();

    public GameHistoryManager() {
        loadAllGameHistoriesToMemory();
    }

    @Override
    public GameHistoryInfo getGameHistoryById(int gameId) {
        synchronized (lock) {
            return gameHistoriesCache.get(gameId);
        }
    }

    @Override
    public List<GameHistoryInfo> getGameHistories() {
        // An empty cache triggers a database reload, so with an empty table every call queries
        // again; a new list is returned, so callers can't alter the cache through it.
        synchronized (lock) {
            if (!gameHistoriesCache.isEmpty()) {
                return new ArrayList<GameHistoryInfo>(gameHistoriesCache.values());
            } else {
                loadAllGameHistoriesToMemory();
                return new ArrayList<GameHistoryInfo>(gameHistoriesCache.values());
            }
        }
    }

    /**
     * 在当前游戏的历史记录中标记用户已手动登出，标记后当前游戏不再自动登录<br/>
     * 注意，调用前必须已登录且已设置当前游戏ID
     */
    @Override
    public void markUserLogoutInHistory() {
        if (!ApiFacade.getInstance().isLogin()) {
            Log.e(TAG, "error mark user logout in history => must login first.");
            return;
        }

        int currGameId = ApiFacade.getInstance().getCurrentGameID();
        // A zero or negative id means no current game was set, so nothing is recorded.
        if (currGameId > 0) {
            GameHistoryInfo hisInfo = this.getGameHistoryById(currGameId);
            // A missing entry is built from the current session's account, game name, ids and uid
            // before being flagged.
            if (hisInfo == null) {
                // 创建，然后直接并入数据库
                hisInfo = new GameHistoryInfo();
                hisInfo.account = ApiFacade.getInstance().getAccount();
                hisInfo.gameName = ApiFacade.getInstance().getCurrentGameName();
                hisInfo.gameId = ApiFacade.getInstance().getCurrentGameID();
                hisInfo.ttGameId = ApiFacade.getInstance().getCurrentTTGameID();
                hisInfo.uid = ApiFacade.getInstance().getUid();
            }
            hisInfo.isUserLogout = true;
            updateGameHistory(hisInfo);
        } else {
            Log.e(TAG, "error mark user logout in history => invalid game id.");
            return;
        }
    }

    private void loadAllGameHistoriesToMemory() {
        String orderBy = "last_login_time";
        Cursor cursor = StorageAgent.dbAgent().getSDKDatabase().query(false,
                "game_history", null, null, null, null, null, orderBy, null);
        if (cursor != null) {
            try {
                synchronized (lock) {
                    // Rows with a repeated game id overwrite earlier ones, so the latest row by
                    // login time supplies the value while the first keeps the position.
                    while (cursor.moveToNext()) {
                        GameHistoryInfo hisInfo = GameHistoryInfo.transformFromCursor(cursor);
                        gameHistoriesCache.put(hisInfo.gameId, hisInfo);
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    @Override
     public void updateGameHistory(@NonNull final GameHistoryInfo info) {
         StorageAgent.dbAgent().getSDKDatabase().executeTask(new Database.DatabaseTask() {
             @Override
             public void process(SQLiteDatabase database) {
                 // CONFLICT_REPLACE overwrites any row that clashes on a unique constraint instead
                 // of failing the insert.
                 ContentValues cv = GameHistoryInfo.transformToCV(info);
                 database.insertWithOnConflict("game_history", null, cv,
                         SQLiteDatabase.CONFLICT_REPLACE);
             }
         });
         // The cache is updated right after the task is handed over, so readers see the new info
         // whether or not the database write has finished.
         synchronized (lock) {
             gameHistoriesCache.put(info.gameId, info);
         }
     }

    @Override
     public void deleteGameHistory(final int gameId) {
         synchronized (lock) {
             // The cache entry is removed first; the row delete then goes through the same task
             // mechanism as updates.
             gameHistoriesCache.remove(Integer.valueOf(gameId));
         }
         StorageAgent.dbAgent().getSDKDatabase().executeTask(new Database.DatabaseTask() {
             @Override
             public void process(SQLiteDatabase database) {
                 database.delete("game_history", "game_id = ?",
                         new String[] {
                             String.valueOf(gameId)
                         });
             }
         });
     }

    @Override
    public boolean isCurrentGameEnableAutoLogin() {
        int currGameId = ApiFacade.getInstance().getCurrentGameID();
        if (currGameId > 0) {
            GameHistoryInfo gmHisInfo =
                    ApiFacade.getInstance().getGameHistoryById(currGameId);
            // Auto-login needs a history entry without a manual logout and a setting for that
            // entry's uid with enableAutoLogin set; any missing piece gives false.
            if (gmHisInfo != null && !gmHisInfo.isUserLogout) {
                GameSettingInfo gmSetInfo = ApiFacade.getInstance().getGameSettingInfoByUid(gmHisInfo.uid);
                if (gmSetInfo != null) {
                    return gmSetInfo.enableAutoLogin;
                }
            } 
        }
        return false;
    }

    @Override
    public void enableCurrentGameAutoLogin(boolean enableFlag) {
        if (!ApiFacade.getInstance().isLogin()) {
            Log.e(TAG, "error enable current game auto login => must login first.");
            return;
        }

        int currGameId = ApiFacade.getInstance().getCurrentGameID();
        if (currGameId > 0) {
            long uid = ApiFacade.getInstance().getUid();
            // Settings are looked up by the logged-in uid. A missing one is created for the
            // current game before the flag is applied and saved through ApiFacade.
            GameSettingInfo gmSetInfo = ApiFacade.getInstance().getGameSettingInfoByUid(uid);
            if (gmSetInfo == null) {
                // 创建，然后直接并入数据库
                gmSetInfo = new GameSettingInfo();
                gmSetInfo.uid = uid;
                gmSetInfo.gameId = ApiFacade.getInstance().getCurrentGameID();
                gmSetInfo.ttGameId = ApiFacade.getInstance().getCurrentTTGameID();
            }
            gmSetInfo.enableAutoLogin = enableFlag;
            ApiFacade.getInstance().updateGameSetting(gmSetInfo);
        } else {
            Log.e(TAG, "error enable auto login, invalid game id.");
            return;
        }
    }

}
