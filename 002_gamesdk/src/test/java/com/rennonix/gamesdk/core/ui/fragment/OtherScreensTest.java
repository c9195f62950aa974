/*
 * Drives the SDK's other screens through a Device: the red-packet tabs, the guest's phone binding,
 * the message inbox and the web-page fragments. Before each test, start logs a guest in, and stop
 * closes the Device after it. Each screen opens when the start-activity event is broadcast from an
 * activity. The ContainerActivity is then built from the intent Robolectric recorded as started,
 * and d.settle() runs pending work before any check. Checks read views that the Device finds by id
 * name, or the account, redpacket and message records its server keeps. Every helper uses the one
 * Device field, so helpers work only between start and stop.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.web.jsi.TTSDKJSAPI;
import com.rennonix.gamesdk.core.ui.ContainerActivity;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.StartActivityEvent;
import com.rennonix.gamesdk.stub.engine.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Red packets, the guest's phone binding, the messages and the web pages, opened by the start.activity event against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * Created fresh for each test in start; the game activity, views and server records used below
     * all come from it.
     */
    private Device d;

    @Before
    public void start() throws Exception {
        // Initialises the SDK and asks for login, then taps the guest button, so every test begins
        // with a guest account on the server.
        d = new Device();
        d.call("init", "{}");
        d.call("logIn", "{}");
        d.tap("login_visitor");
    }

    @After
    public void stop() {
        d.close();
    }

    private Map<String, String> me() {
        // The newest account record is taken, which after start is the guest's; get(size - 1)
        // throws if the server holds no account record.
        List<Map<String, String>> a = d.server.records("account");
        return a.get(a.size() - 1);
    }

    private Activity open(Activity from, String fragment, Bundle args) throws Exception {
        // The test relies on this broadcast leaving a started intent on from, carrying the
        // fragment class name and its arguments in the FragmentParam.
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.start.activity",
                new StartActivityEvent.FragmentParam(0, from, fragment, args));
        // Robolectric does not launch started activities, so the recorded intent is read from the
        // shadow and the ContainerActivity is built and set up by hand; getNextStartedActivity
        // also removes the intent, so each call uses up one intent.
        Activity page = Robolectric.buildActivity(ContainerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Lets the page's requests and callbacks finish before the caller looks at its views.
        d.settle();
        return page;
    }

    /** Claims the first row of a red-packet list; returns the status text it showed before. */
    private String claimFirst(String listId) throws Exception {
        ListView list = (ListView) d.find(listId);
        // Fails unless the server returned exactly one red packet for this tab.
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter with no convertView, so it can be read and
        // clicked without being laid out on screen.
        View row = list.getAdapter().getView(0, null, list);
        // The status is read before the click, because the click and settle can change the row.
        String status = ((TextView) row.findViewById(id("tt_sdk_rp_tv_status"))).getText().toString();
        // Clicking the row layout sends the claim, and settle waits for the server's answer.
        row.findViewById(id("tt_sdk_rp_rl")).performClick();
        d.settle();
        return status;
    }

    private int id(String name) {
        // Resolves an id name at run time through the game's resources; getIdentifier gives 0 for
        // an unknown name.
        return d.game.getResources().getIdentifier(name, "id", d.game.getPackageName());
    }

    @Test
    public void redPacketsFromServerAreClaimed() throws Exception {
        // A null Bundle opens the fragment with no extras.
        Activity page = open(d.game, RedPacketFragment.class.getName(), null);
        assertEquals("领取", claimFirst("tt_sdk_rp_login_listView"));
        // The claim must change the server's first redpacket record to status "2".
        assertEquals("2", d.server.records("redpacket").get(0).get("status"));
        assertEquals("累计奖励：5", ((TextView) d.find("tt_sdk_rp_tv_allRewards")).getText().toString());
        d.tap("tt_sdk_rp_rl_rule");
        // The rules link must load into the page's WebView, which find locates by walking the
        // decor view tree.
        assertTrue(shadowOf(find(page.getWindow().getDecorView())).getLastLoadedUrl().contains("/biz/redpacket/rules"));

        // A level report comes before the level tab opens; the test then expects a second
        // redpacket record, at index 1, to be the one claimed there.
        d.call("levelChanged", "{serverId:7,serverName:'S7',userId:'r1',userName:'Ann',level:10,vip:2,"
                + "max_combat:900,diamond:'50',guildName:'G',regTime:'1700000000'}");
        open(d.game, RedPacketTabFragment3.class.getName(), null);
        assertEquals("领取", claimFirst("tt_sdk_rp_level_listView"));
        assertEquals("2", d.server.records("redpacket").get(1).get("status"));
    }

    @Test
    public void guestBindsPhoneWithTextedCode() throws Exception {
        Activity account = open(d.game, AccountFragment.class.getName(), null);
        d.tap("ll_bindphone");
        // The bind page is started from the account page, so its intent is read from that activity
        // and not from the game.
        Activity page = Robolectric.buildActivity(ContainerActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        d.settle();
        d.type("et_phone", "13800000001");
        d.tap("tv_get_code");
        // The code typed is the last one the server recorded as texted to that number, so the test
        // needs no fixed code.
        d.type("et_code", d.server.lastCode("13800000001"));
        d.tap("btn_ok");
        assertEquals("13800000001", me().get("phone"));
        assertNotNull(d.find("tt_username"));
        // After binding, the screen must be back on the account fragment inside the bind page's
        // container.
        assertTrue(((ContainerActivity) page).getSupportFragmentManager().findFragmentById(id("fragment_content")) instanceof AccountFragment);
    }

    @Test
    public void webPagesOpenWithTheirAddress() throws Exception {
        Bundle args = new Bundle();
        // One Bundle serves all three fragments, so it carries the same help address under both
        // keys.
        args.putString(NoticeJumpFragment.KEY_JUMP_URL, d.server.baseUrl() + "/biz/page/help");
        args.putString("com.rennonix.gamesdk.extra.url", d.server.baseUrl() + "/biz/page/help");
        for (String f : new String[]{MallFragment.class.getName(), NoticeJumpFragment.class.getName(), PayCenterFragment.class.getName()}) {
            Activity page = open(d.game, f, args);
            WebView web = find(page.getWindow().getDecorView());
            // The fragment name is the assertion message, so a failure says which page loaded
            // elsewhere.
            assertTrue(f, shadowOf(web).getLastLoadedUrl().startsWith(d.server.baseUrl()));
            // Each page is finished before the next one opens.
            page.finish();
        }
    }

    @Test
    public void webPagesStaySecure() throws Exception {
        // With the base property cleared, the voucher mall's address must start with https;
        // clearProperty returns the old value so it can be put back.
        String base = System.clearProperty("sdk.server.base");
        try {
            assertTrue(new VoucherMallFragment().getUrl().startsWith("https://"));
        } finally {
            // Restored in finally, so the pages opened below still reach the test server.
            System.setProperty("sdk.server.base", base);
        }
        for (String f : new String[]{MallFragment.class.getName(), GiftFragment.class.getName()}) {
            WebView web = find(open(d.game, f, null).getWindow().getDecorView());
            // Each of these WebViews must refuse mixed content.
            assertEquals(f, WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        }
    }

    @Test
    public void linksLoadOnceAtTheServersAddress() throws Exception {
        Bundle args = new Bundle();
        args.putString(NoticeJumpFragment.KEY_JUMP_URL, d.server.baseUrl() + "/biz/page/help");
        for (String f : new String[]{MallFragment.class.getName(), NoticeJumpFragment.class.getName(), GiftFragment.class.getName()}) {
            WebView web = find(open(d.game, f, args).getWindow().getDecorView());
            // A true result means the client handled the link itself; the next check shows that it
            // loaded the same path under the test server's base.
            assertTrue(f, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://sdk-biz.platform.example/biz/page/gift"));
            assertEquals(f, d.server.baseUrl() + "/biz/page/gift", shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void bridgesServeOnlyTheSiteThePageOpenedWith() throws Exception {
        Bundle args = new Bundle();
        args.putString(NoticeJumpFragment.KEY_JUMP_URL, d.server.baseUrl() + "/biz/page/help");
        for (String f : new String[]{MallFragment.class.getName(), NoticeJumpFragment.class.getName()}) {
            WebView web = find(open(d.game, f, args).getWindow().getDecorView());
            // The property is cleared only after the page has opened, so the checks below show
            // that the bridges follow the base the page opened with and not the current property.
            String base = System.clearProperty("sdk.server.base");
            try {
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/today");
                // After navigating to another site, both JavaScript interfaces must be gone.
                assertNull(f, shadowOf(web).getJavascriptInterface("tt_sdk"));
                assertNull(f, shadowOf(web).getJavascriptInterface("TTJSBridge"));
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "/biz/page/gift");
                // Going back to the opening site's address must add both interfaces again.
                assertNotNull(f, shadowOf(web).getJavascriptInterface("tt_sdk"));
                assertNotNull(f, shadowOf(web).getJavascriptInterface("TTJSBridge"));
            } finally {
                System.setProperty("sdk.server.base", base);
            }
        }
    }

    @Test
    public void backActionAnswerIsThePages() throws Exception {
        // The second constructor argument is null; only the back-action pair of methods is used
        // here.
        TTSDKJSAPI api = new TTSDKJSAPI(d.game, null);
        final List<Boolean> answers = new ArrayList<>();
        // Asks for the page's answer; the callback must wait until onBackActionResult supplies it.
        api.getOnBackActionResult(new WebView(d.game), new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                answers.add(value);
            }
        });
        // No answer yet, because the page has not replied.
        assertTrue(answers.isEmpty());
        api.onBackActionResult(true);
        // Exactly one answer, true, must reach the callback.
        assertEquals(Collections.singletonList(true), answers);
    }

    /**
     * Depth-first search returning the first WebView in the tree, or null; the loop condition ends
     * at once for views that are not ViewGroups.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** A red packet of the given type and status for the player, as the server keeps it. */
    private Map<String, String> packet(String type, String status) {
        Map<String, String> p = new HashMap<>();
        p.put("userId", me().get("userId"));
        p.put("type", type);
        p.put("status", status);
        p.put("rewards", "8");
        p.put("remark", "Reward " + status);
        // The server's add result is returned, and statusOf later matches it by its "id" entry.
        return d.server.add("redpacket", p);
    }

    private String statusOf(Map<String, String> packet) {
        // The status is looked up again on the server by id, because the map passed in holds the
        // status from creation time; null is returned if no record has that id.
        for (Map<String, String> p : d.server.records("redpacket")) {
            if (p.get("id").equals(packet.get("id"))) {
                return p.get("status");
            }
        }
        return null;
    }

    @Test
    public void recycledRedPacketRowClaimsNothingItDoesNotShow() throws Exception {
        // Each row holds the fragment class, the packet type and the list's view id name.
        String[][] tabs = {{RedPacketTabFragment1.class.getName(), "pay", "tt_sdk_rp_pay_listView"},
                {RedPacketTabFragment2.class.getName(), "login", "tt_sdk_rp_login_listView"},
                {RedPacketTabFragment3.class.getName(), "role", "tt_sdk_rp_level_listView"}};
        for (String[] tab : tabs) {
            Map<String, String> claimable = packet(tab[1], "1");
            // The status-0 packet is added after the claimable one, and the test expects it in the
            // last row.
            packet(tab[1], "0");
            Activity page = open(d.game, tab[0], null);
            ListView list = (ListView) d.find(tab[2]);
            int n = list.getAdapter().getCount();
            // The second-last row's view is passed as convertView for the last row, as a ListView
            // does when it recycles; the reused view must then show the status-0 text.
            View row = list.getAdapter().getView(n - 2, null, list);
            row = list.getAdapter().getView(n - 1, row, list);
            assertEquals(d.game.getString(R.string.fragment_redpacket_status0), ((TextView) row.findViewById(id("tt_sdk_rp_tv_status"))).getText().toString());
            row.findViewById(id("tt_sdk_rp_rl")).performClick();
            d.settle();
            // Clicking the reused row must leave the claimable packet unclaimed at status "1".
            assertEquals(tab[0], "1", statusOf(claimable));
            page.finish();
        }
    }

    @Test
    public void messagesThatArriveLaterAreShown() throws Exception {
        open(d.game, MessageFragment.class.getName(), null);
        // The inbox opens on its empty layout because the server has no message yet.
        assertNotNull(d.find("layout_msg_empty"));
        d.server.add("message", Collections.singletonMap("content", "Server maintenance at 3"));
        // Messages are requested again for the current game id with a null listener, after one
        // message has been added; the open page is then expected to show it.
        ApiFacade.getInstance().requestMessageInfo(String.valueOf(ApiFacade.getInstance().getCurrentTTGameID()), "1", null);
        d.settle();
        ListView list = (ListView) d.find("list_message");
        assertNotNull(list);
        assertEquals(1, list.getAdapter().getCount());
        // The empty layout must be gone once the list has a row.
        assertNull(d.find("layout_msg_empty"));
    }

    @Test
    public void bindPhonePageClosedWhileItsRequestsRun() throws Exception {
        Activity account = open(d.game, AccountFragment.class.getName(), null);
        d.tap("ll_bindphone");
        Activity page = Robolectric.buildActivity(ContainerActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        d.settle();
        d.type("et_phone", "13800000002");
        d.find("tv_get_code").performClick();
        // The page is closed right after the code is requested, so that request finishes with its
        // page gone.
        d.find("iv_close").performClick();
        d.settle();
        d.tap("ll_bindphone");
        // The intent for the reopened bind page is read from the activity the first bind page ran
        // in.
        Robolectric.buildActivity(ContainerActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        d.settle();
        d.type("et_phone", "13800000002");
        // No new code is requested on the second page; the one texted before the close is typed.
        d.type("et_code", d.server.lastCode("13800000002"));
        d.find("btn_ok").performClick();
        // The page closes right after OK, yet the binding must still reach the server.
        d.find("iv_close").performClick();
        d.settle();
        assertEquals("13800000002", me().get("phone"));
    }
}
