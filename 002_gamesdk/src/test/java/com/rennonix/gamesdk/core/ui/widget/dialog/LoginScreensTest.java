/*
 * Exercises the SDK login dialogs by tapping and typing into whichever shown dialog holds a given
 * view id, against a PlatformServer started for each test. setUp points the sdk.server.base
 * property at that server, resets ApiFacade and DialogController, and shows the first dialog
 * through toShow. It passes a callback that appends each result code to results. Tests wait with
 * await, which idles the main looper until a condition holds or 20 seconds pass, then compare
 * result codes, toasts, stored properties and server records. tearDown stops the server and clears
 * every system property the tests set.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.dialog.DialogController;
import com.rennonix.gamesdk.core.ui.widget.DataPicker;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.outer.event.IDialogParam;
import com.rennonix.gamesdk.stub.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The login dialogs from DialogController.toShow, driven by taps and typing, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private PlatformServer server;
    private Activity activity;
    /**
     * Result codes the app callback received, in arrival order; awaitResult reads them by
     * position.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        server = PlatformServer.start(0);
        // Set before any request, so the SDK's requests go to this test's server.
        System.setProperty("sdk.server.base", server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.init(activity, false);
        Urlpath.initHead();
        ApiFacade.getInstance().reset();
        // Resetting ApiFacade and the controller keeps a login or dialog from an earlier test out
        // of this one.
        DialogController.getInstance().uninit();
        DialogController.getInstance().toShow(8, new IDialogParam() {
            public Context getActivityContext() { return activity; }
            public Activity getActivity() { return activity; }
            public IOperateCallback<String> getAppCallback() { return (code, msg) -> results.add(code); }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("sdk.server.base");
        System.clearProperty("sdk.stub.google.id");
        System.clearProperty("sdk.stub.facebook.id");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms while idling the main looper so posted callbacks run; after 20000 ms
        // it stops, and the final check fails with "no answer in time".
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    private void awaitResult(int count, int code) throws InterruptedException {
        await(() -> results.size() >= count);
        // Checks the count-th result, so awaitResult(2, 0) needs at least two results and the
        // second must be 0.
        assertEquals(code, (int) results.get(count - 1));
    }

    /** The view with this id in the newest dialog that is showing it. */
    private static View view(int id) {
        // Idles first so dialogs posted by the last action are showing before the search.
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and skips views that are not shown, so a view with the same id in
        // an older dialog behind the current one is passed over; an AssertionError is thrown if no
        // dialog shows it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null && v.isShown()) return v;
        }
        throw new AssertionError("not on screen: " + id);
    }

    private static void tap(int id) {
        // performClick returns false when the view has no click listener, so the assert fails on a
        // dead button.
        assertTrue(view(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        // Gives the newest toast's text, or null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int res) {
        return CoreManager.getContext().getString(res);
    }

    private static String prop(java.io.File file, String key) {
        return PropertiesManager.getInstance().getValue(file, key);
    }

    /** An account made directly on the server (setup, not a screen under test); returns its uid. */
    private long registered(String account, String pwd, String email) throws InterruptedException {
        // A one-element array lets the listener write the uid; a uid of 0 reads as no answer yet.
        final long[] uid = {0};
        ApiFacade.getInstance().registerByEmail(account, pwd, email, new TtRespListener<AuthModel>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, AuthModel result) {
                uid[0] = result.getUid();
            }
        });
        await(() -> uid[0] != 0);
        // The reset logs the SDK out again, so the screens start with no user.
        ApiFacade.getInstance().reset();
        return uid[0];
    }

    private void accountLogin(String account, String pwd) {
        type(R.id.edittext_account, account);
        type(R.id.edittext_password, pwd);
        tap(R.id.Button_login);
    }

    @Test
    public void accountLoginShowsServerErrorThenLogsIn() throws Exception {
        long uid = registered("player1", "secret11", "");
        tap(R.id.login_TT);
        accountLogin("player1", "secret12");
        awaitResult(1, 1);
        // The wrong password must give result code 1 and show the server's message as a toast.
        assertEquals("wrong password", toast());
        accountLogin("player1", "secret11");
        awaitResult(2, 0);
        // The right password gives code 0 and the uid returned at registration.
        assertEquals(uid, ApiFacade.getInstance().getUid());
        assertEquals("ACCOUNT", prop(PropertiesConfig.getTokenPropertiesFile(), "Logintype"));
    }

    @Test
    public void registerRefusesBadNameThenLogsIn() throws Exception {
        tap(R.id.login_TT);
        tap(R.id.textView_ttAccount_register);
        type(R.id.edittext_register_account, "9lives");
        type(R.id.edittext_register_password, "secret22");
        tap(R.id.button_registor_submit);
        // A name that starts with a digit is refused on screen with the input_account toast, and
        // no account reaches the server.
        assertEquals(text(R.string.input_account), toast());
        assertTrue(server.records("account").isEmpty());
        type(R.id.edittext_register_account, "player2");
        type(R.id.edittext_register_email, "p2@mail.example");
        tap(R.id.button_registor_submit);
        awaitResult(1, 0);
        assertEquals("player2", ApiFacade.getInstance().getAccount());
        assertEquals("p2@mail.example", server.records("account").get(0).get("email"));
    }

    @Test
    public void findPasswordByMailedCode() throws Exception {
        registered("player3", "secret33", "p3@mail.example");
        tap(R.id.login_TT);
        tap(R.id.textView_forget_password);
        type(R.id.edittext_findpwd_email, "p3@mail.example");
        tap(R.id.textview_findpwd_sendCode);
        await(() -> server.lastCode("p3@mail.example") != null);
        String code = server.lastCode("p3@mail.example");
        // Types a code that differs from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        type(R.id.edittext_findpwd_code, code.equals("000000") ? "111111" : "000000");
        type(R.id.edittext_findpwd_newPwd, "newpass33");
        tap(R.id.button_findpwd_submit);
        // Waits until the newest toast is not the email_have_send text; the find-password layout
        // must then still be on screen.
        await(() -> ShadowToast.shownToastCount() > 0 && !text(R.string.email_have_send).equals(toast()));
        assertTrue(view(R.id.Linearlayout_ttFindPassword).isShown());
        type(R.id.edittext_findpwd_code, code);
        tap(R.id.button_findpwd_submit);
        await(() -> text(R.string.change_pwd_succ).equals(toast()));
        accountLogin("player3", "newpass33");
        awaitResult(1, 0);
    }

    @Test
    public void cachedAccountIsDeleted() throws Exception {
        registered("player4", "secret44", "");
        tap(R.id.login_TT);
        accountLogin("player4", "secret44");
        awaitResult(1, 0);
        ApiFacade.getInstance().reset();
        // After the reset, dialog 9 is shown, and tapping its account field must open the
        // DataPicker list.
        DialogController.getInstance().toShowDialog(9, true);
        tap(R.id.drawableEdittext_account);
        assertTrue(DataPicker.getInstance().showingState());
        // Builds the first cached-account row straight from the adapter, then clicks its close
        // icon, and the delete is confirmed after.
        View item = DataPicker.getInstance().dataListAdapter.getView(0, null, new FrameLayout(activity));
        item.findViewById(R.id.dp_close).performClick();
        tap(R.id.button_ensure_delete);
        assertTrue(ApiFacade.getInstance().getAccountHistories().isEmpty());
        tap(R.id.login_TT); // the login-type screen came back; leave it for the next test
    }

    @Test
    public void guestBindsUsernameThenLogsInWithIt() throws Exception {
        tap(R.id.login_visitor);
        awaitResult(1, 0);
        long guest = ApiFacade.getInstance().getUid();
        tap(R.id.button_goBind);
        tap(R.id.bind_TT);
        type(R.id.edittext_bind_account, "player5");
        type(R.id.edittext_bind_password, "secret55");
        type(R.id.edittext_bind_email, "ann.lee@my-mail.example");
        tap(R.id.button_bind_submit);
        await(() -> "ACCOUNT".equals(prop(PropertiesConfig.getTokenPropertiesFile(), "Logintype")));
        // Binding must switch the stored login type to ACCOUNT and leave the guest token empty.
        assertEquals("", prop(PropertiesConfig.getVisitorPropertiesFile(), "freeToken"));
        ApiFacade.getInstance().reset();
        DialogController.getInstance().toShowDialog(1, true);
        accountLogin("player5", "secret55");
        awaitResult(2, 0);
        // Logging in with the bound name must give back the guest's uid.
        assertEquals(guest, ApiFacade.getInstance().getUid());
    }

    @Test
    public void googleAndFacebookSignInOnLoginScreen() throws Exception {
        // Different Google and Facebook ids are set, and the two sign-ins must end with different
        // uids.
        System.setProperty("sdk.stub.google.id", "g-6");
        tap(R.id.login_google);
        awaitResult(1, 0);
        assertEquals("Google", prop(PropertiesConfig.getTokenPropertiesFile(), "Logintype"));
        long google = ApiFacade.getInstance().getUid();
        System.setProperty("sdk.stub.facebook.id", "f-6");
        DialogController.getInstance().toShowDialog(8, true);
        tap(R.id.login_facebook);
        awaitResult(2, 0);
        assertEquals("Facebook", prop(PropertiesConfig.getTokenPropertiesFile(), "Logintype"));
        assertTrue(google != ApiFacade.getInstance().getUid());
    }

    @Test
    public void googleAndFacebookBindGuests() throws Exception {
        System.setProperty("sdk.stub.google.id", "g-7");
        System.setProperty("sdk.stub.facebook.id", "f-7");
        int[] bindId = {R.id.bind_google, R.id.bind_facebook};
        String[] type = {"Google", "Facebook"};
        for (int i = 0; i < 2; i++) {
            // From the second round on, the first login dialog is shown again before the guest
            // login.
            if (i > 0) DialogController.getInstance().toShowDialog(8, true);
            tap(R.id.login_visitor);
            awaitResult(i + 1, 0);
            String guest = String.valueOf(ApiFacade.getInstance().getUid());
            tap(R.id.button_goBind);
            tap(bindId[i]);
            final String t = type[i];
            await(() -> t.equals(prop(PropertiesConfig.getTokenPropertiesFile(), "Logintype")));
            Map<String, String> acc = null;
            // Finds the guest's account record by userId; if several match, the last one wins.
            for (Map<String, String> a : server.records("account")) if (guest.equals(a.get("userId"))) acc = a;
            assertNotNull(acc);
            // The record's mark must name the provider that was bound.
            assertEquals(t, acc.get("mark"));
        }
    }

    @Test
    public void screensRefuseBadInputBeforeAnyRequest() {
        tap(R.id.login_TT);
        tap(R.id.Button_login);
        // An empty account form is refused before any request, with the result_code_95 toast.
        assertEquals(text(R.string.result_code_95), toast());
        tap(R.id.textView_ttAccount_register);
        type(R.id.edittext_register_account, "player8");
        // A 5-character password is refused; with 6 characters the form moves on to the email
        // check.
        type(R.id.edittext_register_password, "12345");
        tap(R.id.button_registor_submit);
        assertEquals(text(R.string.result_code_103), toast());
        type(R.id.edittext_register_password, "123456");
        type(R.id.edittext_register_email, "p8-at-mail");
        tap(R.id.button_registor_submit);
        assertEquals(text(R.string.server_result_error_code_n424), toast());
        tap(R.id.imageView_register_back);
        tap(R.id.textView_forget_password);
        tap(R.id.textview_findpwd_sendCode);
        assertEquals(text(R.string.result_code_99), toast());
        type(R.id.edittext_findpwd_email, "p8@mail.example");
        tap(R.id.button_findpwd_submit);
        assertEquals(text(R.string.result_code_114), toast());
        DialogController.getInstance().toShowDialog(4, true);
        type(R.id.edittext_bind_account, "abc");
        type(R.id.edittext_bind_password, "123456");
        tap(R.id.button_bind_submit);
        assertEquals(text(R.string.result_code_105), toast());
        assertTrue(server.records("account").isEmpty());
        // Every refusal happens on screen: no account record and no result code.
        assertTrue(results.isEmpty());
    }

    @Test
    public void guestLoginThatTheServerRefusesIsReportedFailed() throws Exception {
        PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeToken", "stale");
        // A stale stored guest token and uid make the guest login fail with code 1.
        PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeUid", "1");
        tap(R.id.login_visitor);
        awaitResult(1, 1);
        PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeToken", "");
        // With the token cleared, the next tap registers a new guest; performClick is called here
        // without idling the looper.
        view(R.id.login_visitor).performClick();
        // the registration's answer waits for the main thread, and the guest login after it finds no server
        for (int i = 0; i < 2000 && server.records("account").isEmpty(); i++) Thread.sleep(10);
        Thread.sleep(500);
        server.stop();
        awaitResult(2, 1);
        // The failed login must leave the guest button on screen.
        assertTrue(view(R.id.login_visitor).isShown());
    }

    @Test
    public void autoLoginWithoutThirdPartyCacheShowsTheLoginScreen() {
        // Closes the login view left by setUp before the stored values are changed.
        LoginOrRegisterView.getInstance(activity).close();
        PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "haveVisitorCache", "true");
        PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype", "Google");
        DialogController.getInstance().uninit();
        // The controller is uninitialised and shown again, so this start runs with the new stored
        // values.
        DialogController.getInstance().toShow(8, new IDialogParam() {
            public Context getActivityContext() { return activity; }
            public Activity getActivity() { return activity; }
            public IOperateCallback<String> getAppCallback() { return (code, msg) -> results.add(code); }
        });
        // With no Google account cached, the login screen is shown and no automatic login takes
        // place.
        assertTrue(view(R.id.login_visitor).isShown());
    }

    @Test
    public void mailAddressWithDotsAndHyphensRegistersAndGetsACode() throws Exception {
        tap(R.id.login_TT);
        tap(R.id.textView_ttAccount_register);
        type(R.id.edittext_register_account, "player10");
        type(R.id.edittext_register_password, "secret10");
        type(R.id.edittext_register_email, "ann.lee-10@my-mail.example");
        tap(R.id.button_registor_submit);
        awaitResult(1, 0);
        // The address with dots and hyphens must be stored unchanged.
        assertEquals("ann.lee-10@my-mail.example", server.records("account").get(0).get("email"));
        // Dialog 1 is shown to reach the forget-password link.
        DialogController.getInstance().toShowDialog(1, true);
        tap(R.id.textView_forget_password);
        type(R.id.edittext_findpwd_email, "ann.lee-10@my-mail.example");
        tap(R.id.textview_findpwd_sendCode);
        await(() -> server.lastCode("ann.lee-10@my-mail.example") != null);
    }

    @Test
    public void mailedCodeCountdownRunsOnceAfterTwoTaps() throws Exception {
        registered("player11", "secret11", "p11@mail.example");
        tap(R.id.login_TT);
        tap(R.id.textView_forget_password);
        type(R.id.edittext_findpwd_email, "p11@mail.example");
        TextView send = (TextView) view(R.id.textview_findpwd_sendCode);
        send.performClick();
        // Two taps in a row; the test expects one countdown, not two.
        send.performClick();
        // Waits until at least two toasts have been shown before reading the label.
        await(() -> ShadowToast.shownToastCount() >= 2);
        // Strips every non-digit to get the seconds left; for example, a label whose only digits
        // are 59 gives 59.
        int left = Integer.parseInt(send.getText().toString().replaceAll("\\D", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second of looper time the label must show exactly one less, for example 58
        // after 59; a drop of two would mean two countdowns ran.
        assertEquals(String.format(text(R.string.get_code_s), left - 1), send.getText().toString());
    }
}
