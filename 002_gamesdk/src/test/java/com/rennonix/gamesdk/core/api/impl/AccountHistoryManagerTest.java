/*
 * Exercises the SDK's account and game history storage under Robolectric. One test writes account
 * rows through AccountHistoryManager, reads them back through a new manager and deletes one.
 * Another checks that AccountTable's fixed column index constants match the columns a full-table
 * query returns. The third lists game histories on the test thread while a second thread keeps
 * adding and removing one entry. Each test calls CoreManager.init with the Robolectric application
 * before it touches a manager or the database.
 */
package com.rennonix.gamesdk.core.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.storage.StorageAgent;
import com.rennonix.gamesdk.core.storage.db.global.AccountTable;
import com.rennonix.gamesdk.model.AccountHistoryInfo;
import com.rennonix.gamesdk.model.GameHistoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AccountHistoryManagerTest {

    /**
     * Builds a row for insertOrUpdateAccountHistory with the four keys account, pwd, email and
     * date, where date is stored as an int.
     */
    private static ContentValues cv(String account, String pwd, String email, int date) {
        ContentValues cv = new ContentValues();
        cv.put("account", account);
        cv.put("pwd", pwd);
        cv.put("email", email);
        cv.put("date", date);
        return cv;
    }

    /**
     * Reduces histories to their account names in list order, so one assertion can check both the
     * content and the order.
     */
    private static List<String> accounts(List<AccountHistoryInfo> list) {
        List<String> out = new ArrayList<>();
        for (AccountHistoryInfo info : list) {
            out.add(info.account);
        }
        return out;
    }

    @Test
    public void accountHistoryRoundTripsThroughTheAccountTable() {
        CoreManager.init(RuntimeEnvironment.getApplication(), false);
        AccountHistoryManager manager = new AccountHistoryManager();
        manager.insertOrUpdateAccountHistory(cv("alice", "pwdA", "a@example.com", 100));
        manager.insertOrUpdateAccountHistory(cv("bob", "pwdB", "b@example.com", 200));
        // A partial update sets only account, accessToken and date, so the email given at insert
        // must survive, which the next assertion checks.
        ContentValues update = new ContentValues();
        update.put("account", "alice");
        update.put("accessToken", "token2");
        update.put("date", 300);
        manager.insertOrUpdateAccountHistory(update);
        assertEquals("a@example.com", manager.getAccountHistoryByAccount("alice").email);

        // A second instance does the reading, so the assertions cover what was stored and not only
        // what the writing instance holds.
        AccountHistoryManager reloaded = new AccountHistoryManager();
        List<AccountHistoryInfo> list = reloaded.getAccountHistories();
        // The expected order is alice then bob: alice's update raised its date to 300, above bob's
        // 200, so the test expects the newest date first.
        assertEquals(Arrays.asList("alice", "bob"), accounts(list));
        assertEquals("token2", list.get(0).accessToken);
        assertEquals("pwdA", reloaded.getPasswordFromHistory("alice"));

        // After deletion, neither a new listing nor the password lookup may see the account, and
        // the lookup is expected to give null.
        reloaded.deleteAccountHistory("alice");
        assertEquals(Arrays.asList("bob"), accounts(new AccountHistoryManager().getAccountHistories()));
        assertNull(reloaded.getPasswordFromHistory("alice"));
    }

    @Test
    public void reservedColumnIndicesReadTheirOwnColumns() {
        CoreManager.init(RuntimeEnvironment.getApplication(), false);
        // A null projection asks for every column of the account table, so the cursor's column
        // positions are the table's own.
        Cursor c = StorageAgent.dbAgent().getSDKDatabase().query(false, AccountTable.TABLE_NAME,
                null, null, null, null, null, null, null);
        try {
            // The INDEX_ constants serve as fixed cursor positions, so each must equal the
            // position getColumnIndex finds for its column name.
            assertEquals(AccountTable.INDEX_ICON_URL, c.getColumnIndex(AccountTable.COL_ICON_URL));
            assertEquals(AccountTable.INDEX_REVERSE_TEXT_0, c.getColumnIndex(AccountTable.COL_REVERSE_TEXT_0));
            assertEquals(AccountTable.INDEX_REVERSE_NUMBER_0, c.getColumnIndex(AccountTable.COL_REVERSE_NUMBER_0));
            assertEquals(AccountTable.INDEX_REVERSE_BLOB_2, c.getColumnIndex(AccountTable.COL_REVERSE_BLOB_2));
        } finally {
            // The cursor is closed in finally so a failed assertion does not leave it open.
            c.close();
        }
    }

    /**
     * Builds a GameHistoryInfo with only gameId set; every other field keeps its default.
     */
    private static GameHistoryInfo game(int gameId) {
        GameHistoryInfo info = new GameHistoryInfo();
        info.gameId = gameId;
        return info;
    }

    @Test
    public void gameHistoriesListWhileAnotherThreadUpdates() throws Exception {
        CoreManager.init(RuntimeEnvironment.getApplication(), false);
        final GameHistoryManager manager = new GameHistoryManager();
        // Seeds 1000 entries with ids 1 to 1000, so each listing has a long walk while the writer
        // runs.
        for (int i = 1; i <= 1000; i++) {
            manager.updateGameHistory(game(i));
        }
        // This stop flag is shared with the writer thread, and AtomicBoolean makes the set in
        // finally visible to it.
        final AtomicBoolean done = new AtomicBoolean();
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!done.get()) {
                    // Id 5000 lies outside the seeded range, so the writer adds and removes its
                    // own entry without touching the 1000 being listed.
                    manager.updateGameHistory(game(5000));
                    manager.deleteGameHistory(5000);
                }
            }
        });
        writer.start();
        try {
            // There is no assertion: the test passes if 20000 listings finish without throwing
            // while the writer changes the histories.
            for (int i = 0; i < 20000; i++) {
                manager.getGameHistories();
            }
        } finally {
            // Setting the flag in finally means the writer always stops and is joined, even if a
            // listing throws.
            done.set(true);
            writer.join();
        }
    }
}
