/*
 * Robolectric tests that drive the SDK's activation-code, VIP, tip, exit, browser and
 * verification-code dialogs through a Device whose loopback server sits in d.server. Each test
 * gets a fresh Device that runs init and logIn and then signs in as a visitor, and the After hook
 * closes it. Dialogs go up through CommDialog.Builder, and the test then settles the looper and
 * the queued requests before looking up views by id name. Results are read back from the server's
 * records and from d.find, which gives null once a dialog's window is gone.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.ui.account.ExitGameView;
import com.rennonix.gamesdk.core.ui.widget.HelperEditText;
import com.rennonix.gamesdk.core.ui.widget.LoginsuccTipView;
import com.rennonix.gamesdk.core.ui.widget.WebBrowserView;
import com.rennonix.gamesdk.stub.engine.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The activation-code and VIP dialogs against the server stand-in, and the dialogs that show no server data. */
@RunWith(RobolectricTestRunner.class)
public class OtherDialogsTest {
    /**
     * Built in start and closed in stop, so each test gets its own server, activity and records.
     */
    private Device d;

    @Before
    public void start() throws Exception {
        d = new Device();
        // init comes before logIn, and tapping login_visitor signs in as a guest; the activation
        // and VIP routes need that token.
        d.call("init", "{}");
        d.call("logIn", "{}");
        d.tap("login_visitor");
    }

    @After
    public void stop() {
        d.close();
    }

    /**
     * Settling after show lets any request the view sends when shown finish before the caller
     * looks up its views.
     */
    private void show(IDialogView view) throws InterruptedException {
        new CommDialog.Builder(d.game).setView(view).create().show();
        d.settle();
    }

    /**
     * Each Device starts its own server, so the last account record is the guest that the visitor
     * login just created.
     */
    private String myUserId() {
        List<Map<String, String>> a = d.server.records("account");
        return a.get(a.size() - 1).get("userId");
    }

    @Test
    public void activationCodeIsRedeemed() throws Exception {
        // ACT-41 is unknown, so the first submit must leave the dialog open. ACT-42 matches, so
        // the dialog closes and the server marks the code usedBy this user.
        d.server.add("activation", Collections.singletonMap("code", "ACT-42"));
        show(new ActivationCodeView(d.game));
        d.type("codeET", "ACT-41");
        d.tap("yes");
        assertNotNull(d.find("codeET"));
        d.type("codeET", "ACT-42");
        d.tap("yes");
        assertNull(d.find("codeET"));
        assertEquals(myUserId(), d.server.records("activation").get(0).get("usedBy"));
    }

    @Test
    public void vipReportReachesServer() throws Exception {
        show(VipDialogView.getInstance(d.game));
        d.type("vip_phone_input", "13900000002");
        d.type("vip_qq_input", "123456");
        d.tap("commit");
        assertNull(d.find("vip_phone_input"));
        Map<String, String> vip = d.server.records("vip").get(0);
        assertEquals("13900000002", vip.get("mobile"));
        assertEquals("123456", vip.get("qq"));
        VipDialogView.CitysCache cities = VipDialogView.CitysCache.getInstance();
        // The city list loads on another thread, so the test polls up to 200 times every 10 ms,
        // about 2 s, until provinces appear.
        for (int i = 0; i < 200 && cities.getProvs().isEmpty(); i++) Thread.sleep(10);
        assertFalse(cities.getCityByProv(0).isEmpty());
    }

    @Test
    public void plainDialogsShowTheirViews() throws Exception {
        // Views and ids pair up by index, and each id is the assertion message. The dialogs stack
        // without being dismissed, and find searches the topmost window first.
        IDialogView[] views = {new PrivateAgreementView("《服务条款》"), new livePopupView(),
                new LoginsuccTipView(d.game).setAccount("p1"), new OneKeyRegisterConfirmView(d.game, d.game)};
        String[] ids = {"tt_agreement_webview", "live_webView", "tv_tip_account", "btn_save"};
        for (int i = 0; i < views.length; i++) {
            show(views[i]);
            assertNotNull(ids[i], d.find(ids[i]));
        }
    }

    @Test
    public void vipDialogClosedWhileCitiesLoad() throws Exception {
        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // Any thread without its own handler reports its failure into crashes instead of printing
        // it; the old handler comes back in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // This snapshot lets the test join only the threads started after it.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            // a slow read: the cities file opens only once the dialog is gone
            synchronized (d.game.getAssets()) {
                // Show, dismiss and draining the main looper all finish while the lock is held.
                Dialog dialog = new CommDialog.Builder(d.game).setView(VipDialogView.getInstance(d.game)).create();
                dialog.show();
                dialog.dismiss();
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Waits up to 5 s for each new thread, so a late crash is collected before the
                // empty-list check.
                if (!before.contains(t)) t.join(5000);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void exitDialogExitsOnSecondBackPressOnly() throws Exception {
        show(new ExitGameView(d.game));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The sleeps space the first and second DOWN events about 300 ms apart in real time. The
        // first press must leave the dialog showing and the second must close it.
        Thread.sleep(150);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        Thread.sleep(150);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void browserGoesOnePageBackPerPressOverSecurePages() throws Exception {
        WebBrowserView browser = new WebBrowserView(d.game, d.server.baseUrl() + "/biz/page/help");
        // The browser's WebView is read as its first child.
        WebView web = (WebView) browser.getChildAt(0);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // Without a history to go back to, the back key would have nothing to undo.
        shadowOf(web).setCanGoBack(true);
        // View has no getter for its key listener, so it is read from the private ListenerInfo by
        // reflection.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // One DOWN plus one UP of the same key must call goBack exactly once.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void helperEditTextDeletesWhatTheInputMethodAsks() {
        HelperEditText edit = new HelperEditText(d.game);
        edit.setText("abcdef");
        // With the cursor after "abcd", deleting 2 before it removes "cd", which gives "abef" with
        // the cursor at 2. Deleting 1 after the cursor then removes "e", which gives "abf".
        edit.setSelection(4);
        InputConnection input = edit.onCreateInputConnection(new EditorInfo());
        input.deleteSurroundingText(2, 0);
        assertEquals("abef", edit.getText().toString());
        input.deleteSurroundingText(0, 1);
        assertEquals("abf", edit.getText().toString());
    }

    /**
     * Asks for a code twice before the answers: the label counts down one a second. After the
     * countdown ends, the next code counts down from 60 again.
     */
    private void codeCountdown(String phoneId, String getCodeId, String label) throws Exception {
        d.type(phoneId, "13900000003");
        TextView getCode = (TextView) d.find(getCodeId);
        getCode.performClick();
        // Two quick clicks must not start two timers; with two timers the label would drop by 2
        // per second.
        getCode.performClick();
        d.settle();
        // Every non-digit is stripped from the label, so "重新获取59S" gives 59.
        int left = Integer.parseInt(getCode.getText().toString().replaceAll("\\D", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.format(label, left - 1), getCode.getText().toString());
        // 60 virtual seconds outlast the whole countdown, so the next click must start again from
        // 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        getCode.performClick();
        d.settle();
        assertEquals(String.format(label, 60), getCode.getText().toString());
    }

    @Test
    public void codeCountdownsRunOnceAndRestartAtSixty() throws Exception {
        show(new FreeLoginLimitTipView(0, "", d.game));
        codeCountdown("edit_login_container_account", "verify_get", "%dS");
        show(new FreeLoginTipView());
        // On this dialog free_tip_btn is tapped before its phone field is used.
        d.tap("free_tip_btn");
        codeCountdown("free_input_phone", "free_vcode_get", "重新获取%dS");
        show(new FreeRealNameTipView());
        codeCountdown("free_rn_input_phone", "free_rn_vcode_get", "重新获取%dS");
    }

    @Test
    public void accountPictureIsSavedBeforeTheDialogCloses() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.getParentFile().mkdirs();
        // After this file is deleted, the second save must close the dialog and leave exactly one
        // non-empty picture whose name has no colon.
        new FileOutputStream(pictures).close(); // a file where the folder belongs: the picture cannot be written
        show(new OneKeyRegisterConfirmView(d.game, d.game));
        d.tap("btn_save");
        assertNotNull(d.find("btn_save"));
        assertTrue(pictures.delete());
        d.tap("btn_save");
        assertNull(d.find("btn_save"));
        String[] saved = pictures.list();
        assertEquals(1, saved.length);
        assertFalse(saved[0], saved[0].contains(":"));
        assertTrue(new File(pictures, saved[0]).length() > 0);
    }
}
