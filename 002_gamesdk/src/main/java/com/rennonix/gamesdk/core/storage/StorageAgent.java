package com.rennonix.gamesdk.core.storage;

import android.content.Context;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.storage.db.global.AccountTable;
import com.rennonix.gamesdk.core.storage.db.global.SimpleTable;

/**
 * Entry to the SDK's local storage.
 */
public class StorageAgent {

    private static final StorageAgent dbAgent = new StorageAgent();

    private Database sdkDatabase;
    private Context dbContext;

    public static StorageAgent dbAgent() {
        return dbAgent;
    }

    /**
     * The SDK database in the app's private storage, opened for the current CoreManager context.
     */
    public synchronized Database getSDKDatabase() {
        Context ctx = CoreManager.getContext();
        if (sdkDatabase == null || dbContext != ctx) {
            dbContext = ctx;
            sdkDatabase = new Database(ctx, "tt_game_sdk.db", new AccountTable(),
                    // model.GameHistoryInfo: the last sign-in per game
                    new SimpleTable("game_history", "game_id integer primary key, tt_game_id integer,"
                            + " game_name text, account text, account_alias text, uid integer,"
                            + " last_login_time integer, is_user_logout integer"),
                    // model.AuthHistoryInfo: accounts that signed in on this device
                    new SimpleTable("auth_history", "account text primary key, account_alias text, uid integer,"
                            + " last_login_game_id integer, last_login_tt_game_id integer, last_login_game_name text,"
                            + " last_login_time integer, session text, session_create_time integer, phone text"),
                    // model.GameSettingInfo: settings per user
                    new SimpleTable("game_setting", "uid integer primary key, game_id integer,"
                            + " tt_game_id integer, enable_auto_login integer"));
        }
        return sdkDatabase;
    }
}
