/*
 * Drives the screens that follow a login, end to end. Before each test a local PlatformServer
 * starts, the SDK is pointed at it through the sdk.server.base property, and TTSDKV2 is
 * initialised on a Robolectric activity until it reports code 0. The login helper registers a
 * guest or email account, sets account flags on the server, logs in and broadcasts the
 * login-success event. The tests then find views in shown dialogs, type into them and tap them,
 * and wait on server records or on LoginInfo. They cover the guest time limit, real-name
 * verification with a right and a wrong SMS code, the notice for minors, and the online report
 * around logout.
 */
package com.rennonix.gamesdk.core.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.TTSDKV2;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.storage.events.LoginSuccessEvent;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.widget.dialog.FreeLoginViewControll;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.stub.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** After a login event the SDK polls the server stand-in (debug: every 2 s) and opens the screens it asks for. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictManagerTest {
    /**
     * Every SMS code request uses this phone number, and server.lastCode is looked up by it.
     */
    private static final String PHONE = "13800138000";
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(0);
        // The property is set before init and cleared in tearDown, so each test's SDK is aimed at
        // that test's own server.
        System.setProperty("sdk.server.base", server.baseUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback set the flag that await polls.
        final boolean[] ready = {false};
        TTSDKV2.getInstance().init(activity, new GameInfo(), true, 2, new SdkCallback<String>() {
            @Override
            protected boolean onResult(int code, String data) {
                // Records whether init reported code 0 and returns that same value.
                return ready[0] = code == 0;
            }
        });
        TTSDKV2.getInstance().onCreate(activity);
        await(() -> ready[0]);
    }

    @After
    public void tearDown() {
        // Logs out and dismisses both dialogs, then runs the queued main-looper work before the
        // server stops, so nothing left in the queue carries over to a later test.
        ApiFacade.getInstance().logout();
        FreeLoginViewControll.getInstance().disMissRealNameDialog();
        FreeLoginViewControll.getInstance().disMissFreeLoginLimitTipView();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty("sdk.server.base");
    }

    /** Real network threads answer on the main looper; its clock runs 10x so the SDK's delays pass. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 20 s of real time, and the final assertTrue turns a timeout into a
        // failed test instead of a hang.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    private static View find(int id) {
        // Walks the shown dialogs newest first and skips dismissed dialogs and hidden views, so a
        // view left behind in an old dialog is not returned.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    private static View view(int id) throws InterruptedException {
        // Waits until find sees the view, then looks it up again; if the view never appears, await
        // fails the test.
        await(() -> find(id) != null);
        return find(id);
    }

    private static void tap(int id) throws InterruptedException {
        // performClick returns false when no click listener is set, so this also asserts that the
        // button is wired.
        assertTrue(view(id).performClick());
    }

    private static void type(int id, String text) throws InterruptedException {
        ((TextView) view(id)).setText(text);
    }

    /**
     * Turns a callback request into a blocking call: the listener stores the result and await
     * waits for it to be non-null, so a request that yields nothing ends in the "not in time"
     * failure.
     */
    private static <T> T call(java.util.function.Consumer<TtRespListener<T>> req) throws InterruptedException {
        final Object[] out = {null};
        req.accept(new TtRespListener<T>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, T result) {
                out[0] = result;
            }
        });
        await(() -> out[0] != null);
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    /** Logs in as the login screens do, with these account flags on the server, and sends the login event. */
    private void login(boolean guest, String... flags) throws InterruptedException {
        ApiFacade api = ApiFacade.getInstance();
        // Guests register through registerAuto; everyone else registers by email with fixed
        // credentials, which the email login below uses again.
        AuthModel a = guest ? call(api::registerAuto)
                : call(l -> api.registerByEmail("player1", "secret77", "p1@example.com", l));
        // flags must come as name, value pairs; for example ("age", "12", "playMinutes", "0") sets
        // two flags on the new account.
        for (int i = 0; i < flags.length; i += 2) server.setAccountFlag(a.getAccount(), flags[i], flags[i + 1]);
        if (guest) {
            // Stores the new guest's token and uid in the visitor properties before loginByFree is
            // called.
            PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeToken", a.getToken());
            PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeUid", String.valueOf(a.getUid()));
            AntiAddictManagerTest.<AuthModel>call(api::loginByFree);
        } else {
            AntiAddictManagerTest.<AuthModel>call(l -> api.loginByEmail("player1", "secret77", l));
        }
        // Stores the login type, TOURIST or ACCOUNT, before the event is sent.
        PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype", guest ? "TOURIST" : "ACCOUNT");
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.events.type.loginsuccess", new LoginSuccessEvent.LoginSuccessEventParam());
    }

    /**
     * Types PHONE into the given field, taps the given get-code button, and returns the code the
     * server issued for that phone.
     */
    private String requestCode(int phoneField, int getCode) throws InterruptedException {
        type(phoneField, PHONE);
        tap(getCode);
        await(() -> server.lastCode(PHONE) != null);
        return server.lastCode(PHONE);
    }

    @Test
    public void guestOverTheLimitBindsAPhoneAndPlaysOn() throws Exception {
        // guestMinutes 0 puts the guest over the limit at once, so the limit screen with its
        // phone-binding form should open.
        login(true, "realNeeded", "1", "touristTimeSwitch", "1", "guestMinutes", "0");
        assertTrue(((TextView) view(R.id.vistor_content)).getText().toString().startsWith("Guest play time"));
        type(R.id.code_verify, requestCode(R.id.edit_login_container_account, R.id.verify_get));
        tap(R.id.btn_confirm);
        // The binding counts as done once the stored AuthModel carries the phone; after that the
        // confirm button must be gone and the player still logged in.
        await(() -> PHONE.equals(LoginInfo.getInstance().getAuthModel().getPhone()));
        assertNull(find(R.id.btn_confirm));
        assertTrue(ApiFacade.getInstance().isLogin());
    }

    private void submitRealName(boolean rightCode) throws InterruptedException {
        login(false, "realNeeded", "2", "realTimeSwitch", "1", "isFirstPopRealNameWin", "1");
        type(R.id.et_tools_renzheng_realname, "Li Lei");
        type(R.id.et_tools_renzheng_idcard, "11010519491231002X");
        String code = requestCode(R.id.et_tools_renzheng_phone, R.id.tv_tools_renzheng_getcode);
        // The wrong code is 999999 minus the right one, which differs from it for any six-digit
        // code; for example, 123456 gives 876543.
        type(R.id.et_tools_renzheng_vertifycode, rightCode ? code : String.valueOf(999999 - Integer.parseInt(code)));
        tap(R.id.btn_tools_renzheng_sure);
    }

    @Test
    public void loginNeedingRealNameSubmitsItAndRecordsTheVerifiedState() throws Exception {
        submitRealName(true);
        // realVerified is held as a string, so it is compared with "true".
        await(() -> "true".equals(LoginInfo.getInstance().getAuthModel().getRealVerified()));
        assertNull(find(R.id.btn_tools_renzheng_sure));
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersMessage() throws Exception {
        submitRealName(false);
        // The toast must carry the server's message for a wrong code, while the form stays open
        // and the account stays unverified.
        await(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(find(R.id.btn_tools_renzheng_sure));
        assertNotEquals("true", LoginInfo.getInstance().getAuthModel().getRealVerified());
    }

    @Test
    public void minorOverTheLimitSeesTheAntiAddictionNotice() throws Exception {
        // Age 12 with playMinutes 0 describes a minor with no play time left, and the notice's
        // ensure button must appear.
        login(false, "age", "12", "playMinutes", "0");
        assertNotNull(view(R.id.ensure));
    }

    @Test
    public void onlineReportReachesTheServerWhileLoggedInAndStopsAtLogout() throws Exception {
        // Clears ApiFacade's singleton field by reflection, so getInstance builds a new facade for
        // this test.
        Field facade = ApiFacade.class.getDeclaredField("ourInstance");
        facade.setAccessible(true);
        facade.set(null, null); // a fresh facade, whose report timer starts as in a new process
        login(false);
        // Exactly one online record is expected while the player is logged in.
        await(() -> server.records("online").size() == 1);
        ApiFacade.getInstance().logout();
        ApiFacade.getInstance().onLineNewEvent(); // what a later tick of the report timer runs
        // Gives any request from the manual tick time to go out and its reply to reach the main
        // looper; the count must still be 1 after logout.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.records("online").size());
    }
}
