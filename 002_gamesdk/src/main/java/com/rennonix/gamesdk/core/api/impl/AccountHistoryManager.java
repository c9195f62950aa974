/*
 * Keeps saved login accounts in an in-memory map keyed by account and mirrors each change to the
 * SDK database's account table. The constructor fills the map from the table, newest date first.
 * getAccountHistories reloads before returning a copy, while single lookups read the map as is.
 * Inserts and deletes update the map at once and hand the SQL to the database as a DatabaseTask.
 */
package com.rennonix.gamesdk.core.api.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.def.IAccountHistoryApi;
import com.rennonix.gamesdk.core.storage.Database;
import com.rennonix.gamesdk.core.storage.StorageAgent;
import com.rennonix.gamesdk.model.AccountHistoryInfo;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.StringUtils;
import com.rennonix.gamesdk.util.ByteUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountHistoryManager  implements IAccountHistoryApi {
    private static final String TAG = "OSSdk:AccountHistoryManager";
    /**
     * Static, so it is shared by every instance; held while the load loop fills the map and while
     * deleting from it.
     */
    private static final Object lock = new Object();
    /**
     * Keeps insertion order, so after a load the values run newest date first; re-putting an
     * existing account keeps its place, while a new account goes to the end.
     */
    private Map<String,AccountHistoryInfo> cache = new LinkedHashMap<>();

    public AccountHistoryManager() {
        Log.d(TAG, "loadHistoryToCache()");
        loadHistoryToCache();
    }

    @Override
    public AccountHistoryInfo getAccountHistoryByAccount(String account) {
        // Reads only the map, so rows written to the table by other code show up only after a
        // reload.
        return cache.get(account);
    }

    @Override
    public List<AccountHistoryInfo> getAccountHistories() {
        // Reloads from the table first, then returns a copy so callers cannot change the map
        // through the list.
        loadHistoryToCache();
        return new ArrayList<>(cache.values());
    }


    @Override
    public void resetPasswd(String passwd) {
        // Uses the account ApiFacade reports as current; if it is not cached, accountInfo is null,
        // the next line throws into the catch below and nothing is saved.
        AccountHistoryInfo accountInfo = getAccountHistoryByAccount(ApiFacade.getInstance().getAccount());
        try{
            // Stored in the form ByteUtils.formatPWD returns, not as passed in.
            accountInfo.password = ByteUtils.formatPWD(passwd);
            ContentValues contentValues = AccountHistoryInfo.transformToCV(accountInfo);

            insertOrUpdateAccountHistory(contentValues);
        }catch (Exception e){

        }
    }

    @Override
    public void insertOrUpdateAccountHistory(@NonNull ContentValues accountHistoryCV) {
        // only keys are logged: the values hold the password and access token
        Log.d(TAG, "CV:" + accountHistoryCV.keySet());
        String account = accountHistoryCV.getAsString("account");
        // A blank account is rejected because the account is the map key and is bound as the row's
        // account column.
        if (StringUtils.isBlank(account)) {
            Log.e(TAG, "error insert or update account history. invalid account.");
            return;
        }
        AccountHistoryInfo orgInfo = getAccountHistoryByAccount(account);
        ContentValues orgCV = null;
        // Merge step: start from the cached entry and overlay the new values. A CV holding only
        // pwd therefore keeps the other stored fields.
        if (orgInfo != null) {
            orgCV = AccountHistoryInfo.transformToCV(orgInfo);
            Log.d(TAG, "orgCV1:" + orgCV.keySet());
            orgCV.putAll(accountHistoryCV);
            Log.d(TAG, "orgCV2:" + orgCV.keySet());
        }
        cache.put(account, AccountHistoryInfo.fromCV(orgCV == null ? accountHistoryCV : orgCV));
        // The same merged values feed the map above and the SQL below, so both agree.
        final ContentValues cvToSubmit = orgCV == null ? accountHistoryCV : orgCV;
        Log.d(TAG, "cvToSubmit:" + cvToSubmit.keySet());
        StorageAgent.dbAgent().getSDKDatabase().executeTask(new Database.DatabaseTask() {
            @Override
            public void process(SQLiteDatabase database) {
                // replace into writes every listed column, and ContentValues.get returns null for
                // a missing key, so an unmerged partial CV would bind nulls; keys outside this
                // list are ignored.
                database.execSQL("replace into \"account\"(account,accessToken,uid,nick,phone,pwd,account_type,status,mark,email,date,icon_url)" +
                            "values(?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{cvToSubmit.get("account"), cvToSubmit.get("accessToken"), cvToSubmit.get("uid"), cvToSubmit.get("nick"), cvToSubmit.get("phone"), cvToSubmit.get("pwd"), cvToSubmit.get("account_type"), cvToSubmit.get("status"), cvToSubmit.get("mark"), cvToSubmit.get("email"), cvToSubmit.get("date"), cvToSubmit.get("icon_url")});


            }
        });
    }

    @Override
    public void deleteAccountHistory(final String account) {
        synchronized (lock) {
            // Removed under the lock so it cannot interleave with the load loop.
            cache.remove(account);
        }
        StorageAgent.dbAgent().getSDKDatabase().executeTask(new Database.DatabaseTask() {
            @Override
            public void process(SQLiteDatabase database) {
                database.delete("account", "account = ?", new String[]{account});
            }
        });
    }

    private void loadHistoryToCache() {
        // Cleared first so accounts deleted from the table since the last load do not remain.
        cache.clear();
        // ORDER BY date DESC together with insertion order puts the newest account first in
        // getAccountHistories.
        Cursor cursor = StorageAgent.dbAgent().getSDKDatabase().rawQuery("select * from account ORDER BY date DESC", null);
        // A null cursor leaves the map empty after the clear.
        if(cursor != null) {
            try {
                synchronized (lock) {
                    while (cursor.moveToNext()) {
                        AccountHistoryInfo info = AccountHistoryInfo.transformFromCursor(cursor);
                        Log.d(TAG, "cursor:" + cursor);
                        Log.d(TAG, "loadHistoryToCache|info:" + info);
                        cache.put(info.account, info);
                    }
                }
            } finally {
                // Closed in finally, so it is released even if a row fails to convert.
                cursor.close();
            }
        }
    }

    @Override
    public String getPasswordFromHistory(String account) {
        AccountHistoryInfo info = getAccountHistoryByAccount(account);
        // Null when the account is not cached, otherwise the stored, formatted password.
        return info==null?null:info.password;
    }
}
