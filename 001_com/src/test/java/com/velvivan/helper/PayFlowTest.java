/*
 * Runs a pay from the engine's JSON down to the server's records, on a Device under Robolectric.
 * Each test starts after init and ApiFacade.registerAuto, then calls pay through d.call. It then
 * checks the activity the SDK started, the newest "pay" message the engine got and the server's
 * "order" records. Three cases are tested: an unpaid purchase (result -1, order stays "created"),
 * a paid one (result 0, order "paid" with the purchase data), and an order refused for an unknown
 * token (result -1, no screen, no record).
 */
package com.velvivan.helper;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.ui.ContainerActivity;
import com.rennonix.gamesdk.core.ui.fragment.PayFragment;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.outer.util.GameKeyUtils;
import com.rennonix.gamesdk.stub.engine.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The engine's pay: PlatformHelperSDK → TTSDKV2.pay → ApiFacade.order → pay screen → billing → server. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    /**
     * Has one %s for cpTradeNo, so each test orders with its own trade number (T1, T2, T3); the
     * paid test expects goodsName gem_60 back as the order's productId.
     */
    private static final String PAY = "{userId:'r1',roleName:'Ann',goodsDes:'60 gems',amount:'600',serverId:'s_7',"
            + "serverName:'S7',goodsName:'gem_60',orderInfo:{cpTradeNo:'%s',exInfo:'x',ts:'1700000000'}}";
    private Device d;

    @Before
    public void start() throws Exception {
        d = new Device();
        // Gives the server the game key the device's game holds, so the two agree.
        d.server.setGameKey(GameKeyUtils.getGameKey(d.game));
        d.call("init", "{}");
        ApiFacade.getInstance().registerAuto(new TtRespListener<AuthModel>());
        // Lets the work started by init and registerAuto finish before a test begins.
        d.settle();
    }

    @After
    public void stop() {
        ApiFacade.getInstance().notifyOrderState(1, "test end"); // an order left open would block the next test's
        d.close();
    }

    /**
     * Scans from the end, so the newest "pay" message wins; the test fails if there is none.
     */
    private int payResult() throws Exception {
        for (int i = d.messages.size() - 1; i >= 0; i--) {
            if (d.messages.get(i).startsWith("pay ")) {
                // substring(4) drops the four-character "pay " prefix and leaves the JSON.
                return new org.json.JSONObject(d.messages.get(i).substring(4)).getInt("result");
            }
        }
        throw new AssertionError("no pay in " + d.messages);
    }

    /** The device opens the screen the SDK started; it must be the pay screen. */
    private ContainerActivity openPayScreen() throws Exception {
        // Takes the next intent the app started, and the screen is built from that same intent so
        // its extras choose the fragment.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());
        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, started).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof PayFragment);
        // Lets the pay fragment's billing flow run and answer before the caller asserts.
        d.settle();
        return screen;
    }

    @Test
    public void unpaidPurchaseAnswersFailure() throws Exception {
        d.call("pay", String.format(PAY, "T1"));
        // The order record already exists as "created" before any screen opens, so ordering
        // happens during the pay call itself.
        assertEquals("created", d.server.records("order").get(0).get("state"));
        ContainerActivity screen = openPayScreen();
        // With no purchase queued, billing fails: the engine gets -1, the screen finishes, and the
        // server order keeps its "created" state.
        assertEquals(-1, payResult());
        assertTrue(screen.isFinishing());
        assertEquals("created", d.server.records("order").get(0).get("state"));
    }

    @Test
    public void paidPurchaseIsVerifiedAndNotified() throws Exception {
        d.call("pay", String.format(PAY, "T2"));
        // Must be queued before openPayScreen, because the billing flow runs during that method's
        // settle.
        BillingClient.setNextPurchasePaid("{\"orderId\":\"GPA.1\",\"productId\":\"gem_60\",\"purchaseState\":0}", "sig");
        openPayScreen();
        assertEquals(0, payResult());
        Map<String, String> order = d.server.records("order").get(0);
        assertEquals("paid", order.get("state"));
        assertEquals("gem_60", order.get("productId"));
        assertTrue(order.get("purchaseData").contains("GPA.1"));
    }

    @Test
    public void refusedOrderOpensNoPayScreen() throws Exception {
        // A token the server never issued makes the server refuse the order, so no screen starts
        // and no order is recorded.
        ApiFacade.getInstance().getAuthModel().setToken("token-the-server-never-gave");
        d.call("pay", String.format(PAY, "T3"));
        assertEquals(-1, payResult());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        List<Map<String, String>> orders = d.server.records("order");
        assertTrue(orders.isEmpty());
    }
}
