/*
 * Tests the account centre of a newly registered username account through the Device harness.
 * Setup drives the login screens to register an account, opens the account centre on the game
 * activity, then settles and drains toasts. The tests read and fill views by id and tap buttons.
 * They check both the toasts and the account record the server holds, covering email rebinding by
 * mailed codes, password change and the exit confirmation.
 */
package com.rennonix.gamesdk.core.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.account.customview.BaseEditView;
import com.rennonix.gamesdk.core.ui.dialog.DialogController;
import com.rennonix.gamesdk.outer.event.AccountCenterEvent;
import com.rennonix.gamesdk.stub.engine.Device;
import com.rennonix.gamesdk.util.ByteUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The account centre of a username account, from DialogController.onShowAccountCenter, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
    private Device d;

    @Before
    public void start() throws Exception {
        d = new Device();
        d.call("init", "{}");
        d.call("logIn", "{}");
        d.tap("login_TT");
        d.tap("textView_ttAccount_register");
        d.type("edittext_register_account", "player7");
        d.type("edittext_register_password", "secret77");
        d.type("edittext_register_email", "p7@mail.example");
        // Registering through the form leaves the player logged in as player7 with that email,
        // which the account centre then shows.
        d.tap("button_registor_submit");
        DialogController.getInstance().onShowAccountCenter(new AccountCenterEvent.AccountCenterEventParams(d.game));
        d.settle();
        // Drains the toasts raised so far, so lastToast sees only those raised during the test.
        d.newToasts();
    }

    @After
    public void stop() {
        d.close();
    }

    private String text(String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    private void input(String id, String value) throws InterruptedException {
        ((BaseEditView) d.find(id)).getEditText().setText(value);
        d.settle();
    }

    private String lastToast() {
        List<String> t = d.newToasts();
        // Only the newest toast since the last drain counts; the result is null when there is
        // none.
        return t.isEmpty() ? null : t.get(t.size() - 1);
    }

    private Map<String, String> account() {
        // Returns the first account record, the one account the setup registered.
        return d.server.records("account").get(0);
    }

    @Test
    public void showsAccountAndRebindsEmailByMailedCodes() throws Exception {
        assertEquals("player7", text("tv_username"));
        assertEquals("p7@mail.example", text("tv_email"));

        d.tap("ll_email");
        d.tap("tv_send_code");
        String code = d.server.lastCode("p7@mail.example");
        assertNotNull(code);
        // Builds a code that is surely wrong: 111111 if the real one is 000000, otherwise 000000.
        // It must not succeed, and the email must stay unchanged.
        input("etCode", code.equals("000000") ? "111111" : "000000");
        d.tap("btn_ok");
        assertNotEquals(CoreManager.getContext().getString(R.string.email_have_send), lastToast());
        assertEquals("p7@mail.example", account().get("email"));
        input("etCode", code);
        d.tap("btn_ok");
        // The right code sent to the old address unbinds it, leaving an empty email on the server
        // before the new one is bound.
        assertEquals("", account().get("email"));

        input("etEmail", "p7new@mail.example");
        d.tap("tv_send_code");
        input("etCode", d.server.lastCode("p7new@mail.example"));
        d.tap("btn_ok");
        assertEquals(CoreManager.getContext().getString(R.string.account_center_email_bind_success), lastToast());
        assertEquals("p7new@mail.example", account().get("email"));
        assertEquals("p7new@mail.example", text("tv_email"));
    }

    @Test
    public void changesPasswordOnlyWhenNewOnesMatch() throws Exception {
        // Keeps the stored password from before the attempt, so the test can later tell whether it
        // changed.
        String before = account().get("password");
        d.tap("ll_change_pass");
        input("et_old_pass", "secret77");
        input("et_new_pass", "newpass77");
        // New passwords that do not match must be refused with a toast and leave the server
        // unchanged.
        input("et_new_pass2", "newpass78");
        d.tap("btn_ok");
        assertEquals(CoreManager.getContext().getString(R.string.account_center_two_pass_no_equals), lastToast());
        assertEquals(before, account().get("password"));

        input("et_new_pass2", "newpass77");
        d.tap("btn_ok");
        assertEquals(CoreManager.getContext().getString(R.string.account_center_change_pass_success), lastToast());
        assertNotEquals(before, account().get("password"));
        // After success the local TT properties hold the new password in the form
        // ByteUtils.formatPWD gives, and the account centre stays on screen.
        assertEquals(ByteUtils.formatPWD("newpass77"),
                PropertiesManager.getInstance().getValue(PropertiesConfig.getTTPropertiesFile(), "password"));
        assertTrue(d.find("tv_username").isShown());
    }

    @Test
    public void exitRowConfirmsThenEndsGame() throws Exception {
        d.tap("ll_exit");
        // Cancel keeps the centre open; only confirming with btn_sure closes it and finishes the
        // game activity.
        d.tap("btn_cancel");
        assertTrue(d.find("tv_username").isShown());
        d.tap("ll_exit");
        d.tap("btn_sure");
        assertNull(d.find("tv_username"));
        assertTrue(d.game.isFinishing());
    }
}
