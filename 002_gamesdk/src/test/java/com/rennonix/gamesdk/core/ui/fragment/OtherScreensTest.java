package com.rennonix.gamesdk.core.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.List;
import java.util.Map;

/** Red packets, the guest's phone binding and the web pages, opened by the start.activity event against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private Device d;

    @Before
    public void start() throws Exception {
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
        List<Map<String, String>> a = d.server.records("account");
        return a.get(a.size() - 1);
    }

    private Activity open(Activity from, String fragment, Bundle args) throws Exception {
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.start.activity",
                new StartActivityEvent.FragmentParam(0, from, fragment, args));
        Activity page = Robolectric.buildActivity(ContainerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        d.settle();
        return page;
    }

    /** Claims the first row of a red-packet list; returns the status text it showed before. */
    private String claimFirst(String listId) throws Exception {
        ListView list = (ListView) d.find(listId);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String status = ((TextView) row.findViewById(id("tt_sdk_rp_tv_status"))).getText().toString();
        row.findViewById(id("tt_sdk_rp_rl")).performClick();
        d.settle();
        return status;
    }

    private int id(String name) {
        return d.game.getResources().getIdentifier(name, "id", d.game.getPackageName());
    }

    @Test
    public void redPacketsFromServerAreClaimed() throws Exception {
        Activity page = open(d.game, RedPacketFragment.class.getName(), null);
        assertEquals("领取", claimFirst("tt_sdk_rp_login_listView"));
        assertEquals("2", d.server.records("redpacket").get(0).get("status"));
        assertEquals("累计奖励：5", ((TextView) d.find("tt_sdk_rp_tv_allRewards")).getText().toString());
        d.tap("tt_sdk_rp_rl_rule");
        assertTrue(shadowOf(find(page.getWindow().getDecorView())).getLastLoadedUrl().contains("/biz/redpacket/rules"));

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
        Activity page = Robolectric.buildActivity(ContainerActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        d.settle();
        d.type("et_phone", "13800000001");
        d.tap("tv_get_code");
        d.type("et_code", d.server.lastCode("13800000001"));
        d.tap("btn_ok");
        assertEquals("13800000001", me().get("phone"));
        assertNotNull(d.find("tt_username"));
        assertTrue(((ContainerActivity) page).getSupportFragmentManager().findFragmentById(id("fragment_content")) instanceof AccountFragment);
    }

    @Test
    public void webPagesOpenWithTheirAddress() throws Exception {
        Bundle args = new Bundle();
        args.putString(NoticeJumpFragment.KEY_JUMP_URL, d.server.baseUrl() + "/biz/page/help");
        args.putString("com.rennonix.gamesdk.extra.url", d.server.baseUrl() + "/biz/page/help");
        for (String f : new String[]{MallFragment.class.getName(), NoticeJumpFragment.class.getName(), PayCenterFragment.class.getName()}) {
            Activity page = open(d.game, f, args);
            WebView web = find(page.getWindow().getDecorView());
            assertTrue(f, shadowOf(web).getLastLoadedUrl().startsWith(d.server.baseUrl()));
            page.finish();
        }
    }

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

    @Test
    public void bindPhonePageClosedWhileItsRequestsRun() throws Exception {
        Activity account = open(d.game, AccountFragment.class.getName(), null);
        d.tap("ll_bindphone");
        Activity page = Robolectric.buildActivity(ContainerActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        d.settle();
        d.type("et_phone", "13800000002");
        d.find("tv_get_code").performClick();
        d.find("iv_close").performClick();
        d.settle();
        d.tap("ll_bindphone");
        Robolectric.buildActivity(ContainerActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        d.settle();
        d.type("et_phone", "13800000002");
        d.type("et_code", d.server.lastCode("13800000002"));
        d.find("btn_ok").performClick();
        d.find("iv_close").performClick();
        d.settle();
        assertEquals("13800000002", me().get("phone"));
    }
}
