/*
 * Tests the feedback dialog and its ask page for a visitor logged in through the Device harness.
 * Setup logs in and shows the dialog with fixed event parameters. The ask page is a
 * ContainerActivity that open builds from the intent the previous activity started. The tests
 * submit questions with a type, text and pictures, and check the server's feedback and upload
 * records. They also have the server post replies and check the unread count and read marks, and
 * they cover the picture adapter's change notice and the question page's back key.
 */
package com.rennonix.gamesdk.core.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.adapter.FeedbackImageAdapter;
import com.rennonix.gamesdk.core.ui.ContainerActivity;
import com.rennonix.gamesdk.core.ui.dialog.DialogController;
import com.rennonix.gamesdk.core.ui.widget.dialog.CommDialog;
import com.rennonix.gamesdk.model.FeedbackImageBean;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.FeedbackEvent;
import com.rennonix.gamesdk.outer.event.StartActivityEvent;
import com.rennonix.gamesdk.stub.engine.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The feedback dialog from DialogController.toShowFeedback and its ask page, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private Device d;

    @Before
    public void start() throws Exception {
        d = new Device();
        d.call("init", "{}");
        d.call("logIn", "{}");
        d.tap("login_visitor");
        show();
    }

    @After
    public void stop() {
        d.close();
    }

    private void show() throws InterruptedException {
        // Shows the dialog, then settles and drains toasts so each step sees only its own toasts.
        DialogController.getInstance().toShowFeedback(new FeedbackEvent.FeedbackEventParams(d.game, "S1", "1", "r9", "Hero"));
        d.settle();
        d.newToasts();
    }

    private String text(String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    private String lastToast() {
        List<String> t = d.newToasts();
        return t.isEmpty() ? null : t.get(t.size() - 1);
    }

    private static String res(int id) {
        return CoreManager.getContext().getString(id);
    }

    private ActivityController<ContainerActivity> open(Activity from) throws InterruptedException {
        // Builds and runs the activity that from started last, then settles so its content loads.
        ActivityController<ContainerActivity> c = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        d.settle();
        return c;
    }

    @Test
    public void asksWithTypeAndImagesThenSeesReply() throws Exception {
        d.tap("btn_ask");
        ActivityController<ContainerActivity> page = open(d.game);
        // Submitting with nothing filled in must be refused with the select-question toast.
        d.tap("btn_submit");
        assertEquals(res(R.string.feedback_select_question_content_tips2), lastToast());

        d.tap("rl_type");
        ((ListView) d.find("lv_list")).performItemClick(null, 1, 1);
        d.settle();
        assertEquals("Payment", text("tv_question_type"));

        d.tap("iv_add");
        // Tapping add starts a GET_CONTENT picker for a result, and the test answers it through
        // the shadow.
        ShadowActivity.IntentForResult pick = shadowOf(page.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        ClipData clip = null;
        // Offers five pictures in one ClipData. The grid must keep only four and hide the add
        // button, so four is the limit.
        for (int i = 0; i < 5; i++) {
            Uri uri = Uri.parse("content://h10.pictures/img" + i);
            // Each uri gets a small stream in the content resolver so the page can read the picked
            // content.
            shadowOf(CoreManager.getContext().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(("img" + i).getBytes()));
            if (clip == null) {
                clip = ClipData.newRawUri("img", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(page.get()).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        d.settle();
        assertEquals(4, ((android.widget.GridView) d.find("gv_image")).getAdapter().getCount());
        assertNull(d.find("iv_add"));

        d.type("et_content", "Top-up did not arrive");
        d.tap("btn_submit");
        assertEquals(res(R.string.feedback_submit_success), lastToast());
        assertTrue(page.get().isFinishing());
        page.destroy();
        // The server must hold one question with cid 2 and its text, plus four uploads, one per
        // kept picture.
        List<Map<String, String>> asked = d.server.records("feedback");
        assertEquals(1, asked.size());
        assertEquals("2", asked.get(0).get("cid"));
        assertEquals("Top-up did not arrive", asked.get(0).get("text"));
        assertEquals(4, d.server.records("upload").size());

        // Adds an unread reply for the asker, so the reopened dialog must show one unread.
        serverReplies(asked.get(0).get("userId"), "The top-up is on its way");
        d.tap("iv_back");
        show();
        assertEquals("1", text("tv_unread"));
        d.tap("view_feedback");
        // Opening the list clears the unread badge and marks the reply read on the server, with
        // isNew "false".
        assertNull(d.find("tv_unread"));
        assertEquals("false", d.server.records("feedback").get(1).get("isNew"));
        ListView list = (ListView) d.find("lv_list");
        // The list holds the question first and the reply second; the reply shows the service
        // caption and its text, with no picture strip.
        assertEquals(2, list.getAdapter().getCount());
        View mine = list.getAdapter().getView(0, null, list);
        View answer = list.getAdapter().getView(1, null, list);
        assertEquals("Payment", ((TextView) mine.findViewById(R.id.tv_question)).getText().toString());
        assertEquals(res(R.string.service_response), ((TextView) answer.findViewById(R.id.tv_question)).getText().toString());
        assertEquals("The top-up is on its way", ((TextView) answer.findViewById(R.id.tv_question_desc)).getText().toString());
        assertFalse(answer.findViewById(R.id.view_question_images).getVisibility() == View.VISIBLE);

        // Tapping the question's second picture opens a viewer at position 2 of 4.
        mine.findViewById(R.id.iv_2).performClick();
        open(d.game);
        assertEquals("2/4", text("tv_position"));
    }

    /** Picks one picture in the picker that the page started. */
    private void pickOne(Activity from) throws InterruptedException {
        // Answers the picker with a single data uri instead of a ClipData.
        ShadowActivity.IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://h10.pictures/one");
        shadowOf(CoreManager.getContext().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("one".getBytes()));
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        d.settle();
    }

    /**
     * On a shown ask form: asks with one picture while the server takes no questions, then deletes
     * the picture and asks again; returns the links the question went with.
     */
    private String askAgainWithoutPicture(Activity from) throws InterruptedException {
        d.tap("iv_add");
        pickOne(from);
        d.type("et_content", "Top-up did not arrive");
        // Taking the ask route out of the server's routes map makes the first submit fail, and
        // putting the same entry back lets the second submit reach it.
        Map<String, Object> routes = ReflectionHelpers.getField(d.server, "routes");
        Object ask = routes.remove("/biz/im/add-im-record");
        d.tap("btn_submit");
        routes.put("/biz/im/add-im-record", ask);
        // The picture is deleted after the failed submit, so the next submit must send no picture
        // links.
        d.tap("ll_delete");
        d.tap("btn_submit");
        List<Map<String, String>> asked = d.server.records("feedback");
        // Returns the urls of the latest question, where "[]" means none were sent.
        return asked.get(asked.size() - 1).get("urls");
    }

    @Test
    public void askAfterFailedSubmitSendsNoDeletedPictures() throws Exception {
        // The same check runs on three ways of showing the form: the ask page from the dialog, the
        // page started by the start-activity event with FeedbackQuestionFragment, and
        // AddQuestionView in a CommDialog.
        d.tap("btn_ask");
        ActivityController<ContainerActivity> page = open(d.game);
        assertEquals("[]", askAgainWithoutPicture(page.get()));
        page.destroy();

        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.start.activity",
                new StartActivityEvent.FragmentParam(0, d.game, FeedbackQuestionFragment.class.getName(), null));
        page = open(d.game);
        assertEquals("[]", askAgainWithoutPicture(page.get()));
        page.destroy();

        new CommDialog.Builder(d.game).setView(new AddQuestionView(new FeedbackEvent.FeedbackEventParams(d.game, "S1", "1", "r9", "Hero"))).create().show();
        d.settle();
        assertEquals("[]", askAgainWithoutPicture(d.game));
        // Only the second submit of each form reaches the server, so three questions in all.
        assertEquals(3, d.server.records("feedback").size());
    }

    /** The customer service answers the player's question with a new, unread reply. */
    private void serverReplies(String userId, String text) {
        Map<String, String> reply = new HashMap<>();
        reply.put("userId", userId);
        reply.put("text", text);
        reply.put("reply", "1");
        reply.put("isNew", "true");
        d.server.add("feedback", reply);
    }

    @Test
    public void repliesThatComeLaterAreMarkedReadToo() throws Exception {
        List<Map<String, String>> accounts = d.server.records("account");
        // The visitor is the newest account record, and its userId ties the replies to this
        // player.
        String userId = accounts.get(accounts.size() - 1).get("userId");
        serverReplies(userId, "First answer");
        d.tap("iv_back");
        show();
        d.tap("view_feedback");
        assertEquals("false", d.server.records("feedback").get(0).get("isNew"));
        // tv_fq is tapped before the second reply is added, so that reply arrives after the first
        // one was read.
        d.tap("tv_fq");

        serverReplies(userId, "Second answer");
        d.tap("btn_ask");
        ActivityController<ContainerActivity> page = open(d.game);
        d.type("et_content", "Any news?");
        d.tap("btn_submit");
        page.destroy();
        // After the new question the dialog must count the second reply as unread, and opening the
        // list again must mark it read.
        assertEquals("1", text("tv_unread"));
        d.tap("view_feedback");
        assertEquals("false", d.server.records("feedback").get(1).get("isNew"));
    }

    @Test
    public void removingPicturesTellsTheGrid() {
        FeedbackImageAdapter adapter = new FeedbackImageAdapter(d.game, null);
        List<FeedbackImageBean> beans = Arrays.asList(new FeedbackImageBean("a.png"), new FeedbackImageBean("b.png"));
        adapter.setDatas(new ArrayList<>(beans));
        final int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Removing both pictures must empty the adapter and notify the observer exactly once, not
        // once per picture.
        adapter.removeDatas(beans);
        assertEquals(0, adapter.getCount());
        assertEquals(1, changes[0]);
    }

    @Test
    public void questionPageGoesOnePageBackPerPress() throws Exception {
        // The question view's first child is its WebView, and the key listener is read from View's
        // listener info by reflection.
        WebView web = (WebView) new FeedbackQuestionView(d.game).getChildAt(0);
        shadowOf(web).setCanGoBack(true);
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        // A back press is a down event followed by an up event; with history available, the pair
        // must go back exactly once.
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}
