/*
 * Tests drive the SDK's ApiFacade against a PlatformServer started on a free loopback port for
 * each test. The SDK is pointed at that server through the sdk.server.base system property before
 * CoreManager.init and Urlpath.initHead run. Each call gets a Rec listener, which records "ok",
 * "error <errno>" or "fail <errorNo>". await then idles Robolectric's main looper until the
 * listener, or a server record count, shows an answer, for up to 20 seconds. The tests cover guest
 * and account login, the game-key sign on orders, a stopped server, the online report restarting
 * after RecycleTimer, the form body of a TtRequest, and the version info added to requests and
 * page URLs.
 */
package com.rennonix.gamesdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.base.http.RequestHelper;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.TtRequest;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.outer.model.PaymentInfo;
import com.rennonix.gamesdk.outer.util.GameKeyUtils;
import com.rennonix.gamesdk.stub.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** ApiFacade → managers → TtRequest over Volley → the server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ApiFacadeHttpTest {
    /**
     * A new server for each test, started in setUp and stopped in tearDown.
     */
    private PlatformServer server;
    private final ApiFacade api = ApiFacade.getInstance();

    /**
     * result stays null until one of the three callbacks runs, and await(Rec) polls for exactly
     * that. body is set only on success.
     */
    static class Rec<T> extends TtRespListener<T> {
        volatile String result;
        T body;

        @Override
        public void onNetSucc(String url, Map<String, String> params, T r) {
            body = r;
            result = "ok";
        }

        @Override
        public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
            result = "error " + errno;
        }

        @Override
        public void onFail(int errorNo, String errmsg) {
            result = "fail " + errorNo;
        }
    }

    @Before
    public void setUp() {
        server = PlatformServer.start(0);
        // start(0) picked a free port, so the base URL is only known here, after the server is up.
        System.setProperty("sdk.server.base", server.baseUrl());
        CoreManager.init(RuntimeEnvironment.getApplication(), false);
        Urlpath.initHead();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so the URL of a stopped server does not carry over to later tests in the same
        // JVM.
        System.clearProperty("sdk.server.base");
    }

    /** Volley answers on the main looper; its network threads are real. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each idle, so one that is already true returns without
        // running the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Volley's answers are posted to the main looper, so they run only when it is idled
            // here. The short sleep gives the real network threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails with this message instead of
        // returning normally.
        assertTrue("no answer in time", done.getAsBoolean());
    }

    private static <T> Rec<T> await(Rec<T> rec) throws InterruptedException {
        await(() -> rec.result != null);
        return rec;
    }

    @Test
    public void touristRegisterThenTouristLogin() throws Exception {
        Rec<AuthModel> reg = new Rec<>();
        api.registerAuto(reg);
        assertEquals("ok", await(reg).result);
        // The registered guest's token and uid go into the visitor properties file as freeToken
        // and freeUid. The uid assertion below shows that loginByFree logs in as this same guest.
        PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeToken", reg.body.getToken());
        PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeUid", String.valueOf(reg.body.getUid()));
        api.reset();
        Rec<AuthModel> login = new Rec<>();
        api.loginByFree(login);
        assertEquals("ok", await(login).result);
        assertEquals(reg.body.getUid(), api.getUid());
    }

    @Test
    public void accountRegisterLoginAndWrongPassword() throws Exception {
        Rec<AuthModel> reg = new Rec<>();
        api.registerByEmail("player7", "secret77", "p7@example.com", reg);
        assertEquals("ok", await(reg).result);
        Rec<AuthModel> login = new Rec<>();
        api.loginByEmail("player7", "secret77", login);
        assertEquals("ok", await(login).result);
        assertEquals(reg.body.getUid(), login.body.getUid());
        Rec<AuthModel> wrong = new Rec<>();
        api.loginByEmail("player7", "secret78", wrong);
        assertEquals("error 2003", await(wrong).result);
    }

    @Test
    public void payOrderNeedsTheGameKeySign() throws Exception {
        Rec<AuthModel> reg = new Rec<>();
        api.registerAuto(reg);
        assertEquals("ok", await(reg).result);
        // The server now checks the sign with the key the app reads through GameKeyUtils, so this
        // first order is accepted and recorded.
        server.setGameKey(GameKeyUtils.getGameKey(RuntimeEnvironment.getApplication()));
        // Orders take no Rec, so completion is observed through the server's order record count
        // instead.
        api.order(payment("T1"), null, (code, msg) -> { });
        await(() -> server.records("order").size() == 1);
        api.notifyOrderState(0, "paid");

        server.setGameKey("not-the-game-key");
        // -1 means no callback yet. The refused order is expected to report code 1.
        final int[] refused = {-1};
        api.order(payment("T2"), null, (code, msg) -> refused[0] = code);
        await(() -> refused[0] != -1);
        assertEquals(1, refused[0]);
        // Still one order: the request with the mismatched sign added no record.
        assertEquals(1, server.records("order").size());
    }

    private PaymentInfo payment(String tradeNo) {
        PaymentInfo p = new PaymentInfo();
        p.setUsdMoney(0.99f);
        p.setToken(api.getAccessToken());
        p.setUserId(String.valueOf(api.getUid()));
        p.setCpTradeNo(tradeNo);
        p.setProductId("gem_60");
        p.setOrderFee("600");
        p.setGameId("1");
        p.setServerId("1");
        return p;
    }

    @Test
    public void serverDownReachesOnFail() throws Exception {
        // The server is stopped before the call, so the connection itself fails. That reaches
        // onFail rather than onNetError.
        server.stop();
        Rec<AuthModel> login = new Rec<>();
        api.loginByEmail("player7", "secret77", login);
        assertEquals("fail 1000", await(login).result);
    }

    @Test
    public void onlineReportStartsAgainAfterRecycleTimer() throws Exception {
        Rec<AuthModel> reg = new Rec<>();
        api.registerAuto(reg);
        assertEquals("ok", await(reg).result);
        api.startReportOnLine();
        await(() -> server.records("online").size() == 1);
        api.RecycleTimer();
        api.startReportOnLine();
        // Each startReportOnLine produces one online record, so a count of 2 shows that reporting
        // starts again after RecycleTimer.
        await(() -> server.records("online").size() == 2);
        api.RecycleTimer();
    }

    @Test
    public void keyValueRequestSaysItsBodyIsFormEncoded() throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("account", "player7");
        // The listener is null because the request is only built, never sent. Each pair in the
        // body is followed by '&', so a single entry gives "account=player7&".
        TtRequest<Void> req = new TtRequest<Void>(true, Urlpath.get_accountLogin(), params, Void.class, null);
        assertEquals("account=player7&", new String(req.getBody(), "UTF-8"));
        assertTrue(req.getBodyContentType().startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void requestsAndPageUrlsCarryTheVersionInfo() {
        assertTrue(RequestHelper.buildParamsWithBaseInfo(new TreeMap<String, String>()).containsKey("sdkversion"));
        // The URL already has a query, so the version is appended with '&' rather than '?'.
        assertTrue(RequestHelper.buildGetUrlwhitSN("http://pay.example/center?a=1").contains("&version=1.0.0"));
    }
}
