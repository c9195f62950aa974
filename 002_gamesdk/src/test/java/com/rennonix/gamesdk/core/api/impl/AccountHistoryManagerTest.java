package com.rennonix.gamesdk.core.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.model.AccountHistoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountHistoryManagerTest {

    private static ContentValues cv(String account, String pwd, String email, int date) {
        ContentValues cv = new ContentValues();
        cv.put("account", account);
        cv.put("pwd", pwd);
        cv.put("email", email);
        cv.put("date", date);
        return cv;
    }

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
        ContentValues update = new ContentValues();
        update.put("account", "alice");
        update.put("accessToken", "token2");
        update.put("date", 300);
        manager.insertOrUpdateAccountHistory(update);
        assertEquals("a@example.com", manager.getAccountHistoryByAccount("alice").email);

        AccountHistoryManager reloaded = new AccountHistoryManager();
        List<AccountHistoryInfo> list = reloaded.getAccountHistories();
        assertEquals(Arrays.asList("alice", "bob"), accounts(list));
        assertEquals("token2", list.get(0).accessToken);
        assertEquals("pwdA", reloaded.getPasswordFromHistory("alice"));

        reloaded.deleteAccountHistory("alice");
        assertEquals(Arrays.asList("bob"), accounts(new AccountHistoryManager().getAccountHistories()));
        assertNull(reloaded.getPasswordFromHistory("alice"));
    }
}
