/*
 * Tests the float ball and the menu it opens for a guest, through the Device harness. Setup stores
 * a message on the server and logs in as a visitor. It then pauses and resumes the game activity
 * and advances the looper five seconds so the ball is shown, and taps the ball to open the menu.
 * Each test opens a menu item, running any ContainerActivity that item starts, and checks what the
 * screen shows or sends against the server's account, message and lotto records.
 */
package com.rennonix.gamesdk.core.ui.floatview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.ui.ContainerActivity;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.stub.engine.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float ball of a signed-in guest and the screens its menu opens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    private Device d;

    @Before
    public void start() throws Exception {
        d = new Device();
        d.server.add("message", Collections.singletonMap("content", "Server maintenance at 3"));
        d.call("init", "{}");
        d.call("logIn", "{}");
        d.tap("login_visitor");
        d.controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        d.settle();
        d.tap("img_floatview");
    }

    @After
    public void stop() {
        d.close();
    }

    private Map<String, String> me() {
        // The current player is the newest account record, the one this test logged in.
        List<Map<String, String>> accounts = d.server.records("account");
        return accounts.get(accounts.size() - 1);
    }

    /** Taps a menu item (or page row) and runs the screen it starts. */
    private Activity open(String id, Activity from) throws Exception {
        d.tap(id);
        // Robolectric does not launch started activities, so the ContainerActivity is built from
        // the started intent and set up here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        d.settle();
        return page;
    }

    /**
     * Searches depth-first for the first WebView under v and returns its last loaded url, or null
     * if there is none.
     */
    private static String webUrl(View v) {
        if (v instanceof WebView) {
            return shadowOf((WebView) v).getLastLoadedUrl();
        }
        // Because the instanceof check sits in the loop condition, the loop stops at once for a
        // view that is not a group.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String url = webUrl(((ViewGroup) v).getChildAt(i));
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    @Test
    public void ballOpensMenuAndLogoutTakesBallAway() throws Exception {
        assertNotNull(d.find("layout_account"));
        // After logging out through the game-facing call and a pause and resume, the ball must be
        // gone.
        d.call("logOut", "{}");
        d.controller.pause().resume();
        assertNull(d.find("img_floatview"));
    }

    @Test
    public void accountPageShowsPlayersAccount() throws Exception {
        open("layout_account", d.game);
        // The account page must show the alias the server stored for the guest.
        assertEquals(me().get("accountAlias"), ((TextView) d.find("tt_username")).getText().toString());
        assertNull(d.find("layout_account"));
    }

    @Test
    public void autoLoginSwitchIsSaved() throws Exception {
        // A guest keeps no game history, so the switch is kept for an account's login.
        ApiFacade.getInstance().registerByEmail("player01", "secret123", "p1@example.com", new TtRespListener<AuthModel>());
        d.settle();
        ApiFacade.getInstance().loginByEmail("player01", "secret123", new TtRespListener<AuthModel>());
        d.settle();
        open("layout_account", d.game);
        // The switch is read before the tap so the test holds either way; the stored setting must
        // flip.
        boolean was = ((CheckBox) d.find("auto_login")).isChecked();
        d.tap("auto_login");
        assertEquals(!was, ApiFacade.getInstance().isCurrentGameEnableAutoLogin());
    }

    @Test
    public void switchAccountOffersCachedAccountAtNextLogin() throws Exception {
        ApiFacade.getInstance().registerByEmail("player02", "secret123", "p2@example.com", new TtRespListener<AuthModel>());
        d.settle();
        ApiFacade.getInstance().loginByEmail("player02", "secret123", new TtRespListener<AuthModel>());
        d.settle();
        Activity page = open("layout_account", d.game);
        d.tap("tt_changeaccount");
        // Switching account asks for confirmation, and confirming logs out and closes the page.
        d.tap("ensure");
        assertFalse(ApiFacade.getInstance().isLogin());
        assertTrue(page.isFinishing());
        d.call("logIn", "{}");
        // The next login offers the cached account, and the last message the device recorded must
        // carry identifyId player02.
        d.tap("button_cache_login");
        assertEquals("player02", ApiFacade.getInstance().getAccount());
        assertTrue(d.messages.get(d.messages.size() - 1).contains("\"identifyId\":\"player02\""));
    }

    @Test
    public void messageListKeepsReadState() throws Exception {
        open("layout_message", d.game);
        ListView list = (ListView) d.find("list_message");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Server maintenance at 3", ((TextView) row.findViewById(row.getResources()
                .getIdentifier("tv_message_title", "id", row.getContext().getPackageName()))).getText().toString());
        // Clicking the row must add the player's userId to the message's readBy on the server.
        row.performClick();
        d.settle();
        assertTrue(d.server.records("message").get(0).get("readBy").contains(me().get("userId")));
        // The ball and the list are opened again, and a read message's title must be drawn in
        // grey, #acacac.
        d.controller.pause().resume();
        d.tap("img_floatview");
        open("layout_message", d.game);
        list = (ListView) d.find("list_message");
        TextView title = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        assertEquals(Color.parseColor("#acacac"), title.getCurrentTextColor());
    }

    @Test
    public void helpShowsServersHelpCentre() throws Exception {
        Activity page = open("layout_help", d.game);
        // The help page must load the help path under the server's base url.
        assertEquals(d.server.baseUrl() + "/biz/page/help", webUrl(page.getWindow().getDecorView()));
    }

    @Test
    public void voucherMallShowsPlayersMall() throws Exception {
        // Turns the voucher switch on by reflection; two taps on the ball close and reopen the
        // menu with the switch on.
        ReflectionHelpers.setField(LoginInfo.getInstance(), "voucherSwitch", true);
        d.tap("img_floatview");
        d.tap("img_floatview");
        Activity page = open("voucherMall", d.game);
        // The mall url must carry the player's userId as uid.
        assertTrue(webUrl(page.getWindow().getDecorView()).contains("uid=" + me().get("userId")));
    }

    @Test
    public void customerServiceStartsChatForPlayer() throws Exception {
        d.newToasts();
        d.tap("layout_customer_service");
        // The chat start is seen through a toast, whose text must carry the player's alias as
        // uname.
        assertTrue(d.newToasts().toString().contains("uname=" + me().get("accountAlias")));
    }

    @Test
    public void lotteryOpensPlayersLotteryWithRedPoint() throws Exception {
        // Adds a lotto record with a count of 1; after the account page, a pause and resume and a
        // new tap on the ball, the red point must show.
        Map<String, String> lotto = new HashMap<>();
        lotto.put("lottery_type", "login_lotto");
        lotto.put("lottery_counts", "1");
        d.server.add("lotto", lotto);
        open("layout_account", d.game);
        d.controller.pause().resume();
        d.tap("img_floatview");
        assertNotNull(d.find("img_lottery_redpoint"));
        d.tap("layout_lottery");
        // Searches from the lottery web view's root, and the url must carry the lotto type and the
        // player's user_id.
        String url = webUrl(d.find("webView").getRootView());
        assertTrue(url.contains("type=login_lotto") && url.contains("user_id=" + me().get("userId")));
    }

    @Test
    public void customerServiceOfMenuBuiltBeforeGameStartsChatForPlayer() throws Exception {
        // The menu is built while CoreManager.popupActivity is null and the activity is then
        // restored, so the click runs with the game activity set again.
        Activity game = CoreManager.popupActivity;
        CoreManager.popupActivity = null;
        FloatViewMenuController menu = new FloatViewMenuController(d.game);
        CoreManager.popupActivity = game;
        d.newToasts();
        menu.getViewContainer().findViewById(R.id.layout_customer_service).performClick();
        d.settle();
        assertTrue(d.newToasts().toString().contains("uname=" + me().get("accountAlias")));
    }
}
