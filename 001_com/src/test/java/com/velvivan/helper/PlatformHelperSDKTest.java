/*
 * Tests the engine's calls end to end on a fresh Device for each test. d.call makes an engine call
 * by name with a JSON string, d.tap taps a view by id, and d.controller drives the activity
 * lifecycle. The tests then check the messages the engine received and the records the server
 * kept. last() returns the newest message with a given name, and guestLogin() runs init and logIn
 * and then taps the visitor button. Covered: the loading view during init, the guest login's
 * identity, role events, the float ball across resume and pause, logout and exit, a failed login,
 * and a logout started by the SDK.
 */
package com.velvivan.helper;

import android.os.Looper;

import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.stub.engine.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game engine's calls through PlatformHelperSDK, against the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformHelperSDKTest {
    /**
     * %d is the role level. serverId is the number 7, which the server stores as "7", and
     * guildName 'G' comes back in exInfo as partyName.
     */
    private static final String ROLE = "{serverId:7,serverName:'S7',userId:'r1',userName:'Ann',level:%d,vip:2,"
            + "max_combat:900,diamond:'50',guildName:'G',regTime:'1700000000'}";
    private Device d;

    @Before
    public void start() {
        d = new Device();
    }

    @After
    public void stop() {
        d.close();
    }

    /**
     * Matching on the name plus a space keeps "logIn" from matching a longer name; substring skips
     * that prefix and leaves the JSON.
     */
    private JSONObject last(String name) throws Exception {
        for (int i = d.messages.size() - 1; i >= 0; i--) {
            if (d.messages.get(i).startsWith(name + " ")) {
                return new JSONObject(d.messages.get(i).substring(name.length() + 1));
            }
        }
        throw new AssertionError("no " + name + " in " + d.messages);
    }

    private JSONObject guestLogin() throws Exception {
        d.call("init", "{}");
        d.call("logIn", "{}");
        d.tap("login_visitor");
        return last("logIn");
    }

    @Test
    public void initShowsLoadingViewUntilSdkInit() throws Exception {
        // Calls the helper directly and checks before d.settle(), while the loading view (tv_text)
        // is still shown; after settling it is gone.
        d.game.helper.callMethod(d.game, "init", new JSONObject());
        assertTrue(d.find("tv_text").isShown());
        d.settle();
        assertEquals(2, last("sdkInit").getInt("tpid"));
        assertTrue(last("sdkInit").getBoolean("result"));
        assertEquals(null, d.find("tv_text"));
    }

    @Test
    public void guestLoginSendsServerIdentity() throws Exception {
        d.call("isLogined", "{}");
        assertFalse(last("isLogined").getBoolean("result"));
        JSONObject login = guestLogin();
        List<Map<String, String>> accounts = d.server.records("account");
        // The uid the engine gets is the userId of the newest server account.
        assertEquals(accounts.get(accounts.size() - 1).get("userId"), login.getString("uid"));
        // The access token is 32 characters long, and the session the engine receives equals it.
        assertEquals(32, login.getString("accessToken").length());
        assertEquals(login.getString("accessToken"), login.getString("session"));
        d.call("isLogined", "{}");
        assertTrue(last("isLogined").getBoolean("result"));
    }

    @Test
    public void roleEventsReachServer() throws Exception {
        guestLogin();
        d.call("createRole", String.format(ROLE, 1));
        d.call("enterGame", String.format(ROLE, 1));
        d.call("levelChanged", String.format(ROLE, 12));
        // With guildName renamed to guild, the level-13 call adds no role record: four calls give
        // three records, and the last of them is level 12's upgrade.
        d.call("levelChanged", String.format(ROLE, 13).replace("guildName", "guild"));
        List<Map<String, String>> roles = d.server.records("role");
        assertEquals(3, roles.size());
        assertEquals("upgrade", roles.get(2).get("event"));
        assertEquals("12", roles.get(2).get("roleLevel"));
        assertEquals("Ann", roles.get(0).get("roleName"));
        assertEquals("7", roles.get(0).get("serverId"));
        assertTrue(roles.get(1).get("exInfo").contains("\"partyName\":\"G\""));
    }

    @Test
    public void resumeAndPauseShowAndHideFloatBall() throws Exception {
        guestLogin();
        // Pausing and then resuming drives onResume after the login; idling the main looper for 10
        // seconds lets delayed posted work run before the float ball is looked for.
        d.controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(d.find("img_floatview") != null);
        d.controller.pause();
        assertEquals(null, d.find("img_floatview"));
    }

    @Test
    public void logOutAndExitGameTellUserLogout() throws Exception {
        guestLogin();
        d.call("logOut", "{}");
        assertTrue(last("userLogout").getBoolean("result"));
        d.call("isLogined", "{}");
        assertFalse(last("isLogined").getBoolean("result"));
        // n is the message count before exitGame, so messages.get(n) is exitGame's first message:
        // a userLogout with result true, even though the player had already logged out.
        int n = d.messages.size();
        d.call("exitGame", "{}");
        assertEquals("userLogout {\"result\":true}", d.messages.get(n));
    }

    @Test
    public void cancelledLoginAnswersLogInFailure() throws Exception {
        d.call("init", "{}");
        d.call("logIn", "{}");
        // A login from login_google that does not complete answers false but leaves the login
        // screens open, so login_visitor can be tapped next without another logIn call.
        d.tap("login_google");
        assertFalse(last("logIn").getBoolean("result"));
        d.call("isLogined", "{}");
        assertFalse(last("isLogined").getBoolean("result"));
        d.tap("login_visitor");
        assertTrue(last("logIn").getBoolean("result"));
    }

    @Test
    public void sdkSideLogoutClearsIsLogined() throws Exception {
        guestLogin();
        // as the account page's switch account does
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.type.logout", null);
        // The broadcast reaches TTSDKV2's logoutRequest listener, registered during init, which
        // logs out; the engine then hears userLogout and isLogined turns false.
        assertTrue(last("userLogout").getBoolean("result"));
        d.call("isLogined", "{}");
        assertFalse(last("isLogined").getBoolean("result"));
    }
}
