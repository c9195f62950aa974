/*
 * Manages a floating ball drawn inside the current game activity's content frame, together with
 * the menu it opens, a one-time welcome animation and an overlay-permission prompt. show()
 * rebuilds the views when the activity changes and sets the state flags. update() derives every
 * visibility from shown, menuOpen and whether the welcome is still running. A polling runnable on
 * the main handler swaps the welcome out for the ball once it ends. Red points are recomputed from
 * ApiFacade on two dispatcher events, on show and on each menu opening; destory() tears everything
 * down and drops the singleton.
 */
package com.rennonix.gamesdk.core.ui.floatview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.model.MessageInfo;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.IEventListener;

import java.util.List;

/**
 * The float ball over the game activity (CoreManager.popupActivity). A tap on the ball opens or
 * closes the menu; the first show after destory() plays the welcome dots in the ball's place, and
 * the permission prompt shows until the player answers it. The red points follow the
 * notificationredpoint and messageupdate events.
 */
public class FloatViewManager implements View.OnClickListener {
    /**
     * Cleared by destory(), so the next getInstance() builds a fresh manager with welcomed false
     * and registers the red-point listeners again.
     */
    private static FloatViewManager instance;

    /**
     * Main-looper handler, so welcomeCheck runs on the UI thread and may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout parent;
    private LinearLayout root;
    private View ball;
    private View ballRedpoint;
    private FloatViewMenuController menu;
    private FloatViewWelcomeSdkController welcome;
    private FloatViewSettingController prompt;
    private boolean shown;
    private boolean menuOpen;
    /**
     * Set on the first show() and never reset in this object; removeViews() leaves it alone, so
     * moving to another activity does not replay the welcome.
     */
    private boolean welcomed;

    private final Runnable welcomeCheck = new Runnable() {
        @Override
        public void run() {
            // Stops polling once the welcome was cleared elsewhere, for example by removeViews().
            if (welcome == null) {
                return;
            }
            // Re-checks every 375 ms until the welcome reports itself destroyed; then its view
            // leaves root and update() brings the ball back.
            if (!welcome.isDestroyed()) {
                handler.postDelayed(this, 375);
                return;
            }
            root.removeView(welcome.getViewContainer());
            welcome = null;
            update();
        }
    };

    public static synchronized FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    private FloatViewManager() {
        // One listener serves both events; each recomputes all red points from ApiFacade.
        IEventListener<Object> redpoint = new IEventListener<Object>() {
            @Override
            public void onEvent(String type, Object param) {
                refreshRedpoints();
            }
        };
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.events.type.notificationredpoint", redpoint);
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.events.type.messageupdate", redpoint);
    }

    /** Shows the ball (menu closed) on the current game activity. */
    public void show() {
        final Activity activity = CoreManager.popupActivity;
        // No game activity yet: nothing is shown and the flags stay as they were.
        if (activity == null) {
            return;
        }
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // A different content frame means a different activity, so the old views are detached and
        // a new root with a fresh ball is built, pinned to the start edge and centred vertically.
        if (content != parent) {
            removeViews();
            parent = content;
            root = new LinearLayout(activity);
            root.setGravity(Gravity.CENTER_VERTICAL);
            ball = LayoutInflater.from(activity).inflate(R.layout.tt_sdk_float_view, root, false);
            ballRedpoint = ball.findViewById(R.id.iv_redpoint);
            ball.setOnClickListener(this);
            ball.findViewById(R.id.img_floatview).setOnClickListener(this);
            root.addView(ball);
            parent.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        if (!welcomed) {
            welcomed = true;
            welcome = new FloatViewWelcomeSdkController(activity);
            // play the nine steps once, then stop
            welcome.destroy();
            // Index 0 puts the welcome before the ball in the horizontal root; update() keeps the
            // ball GONE while welcome is non-null.
            root.addView(welcome.getViewContainer(), 0);
            handler.postDelayed(welcomeCheck, 375);
        }
        // The prompt appears only when none exists, the flag from getFloatPermission() is not "1",
        // and the app lacks overlay permission. The field stays set after its view is removed on
        // click, so later show() calls do not bring it back until removeViews() clears it.
        if (prompt == null && !"1".equals(ApiFacade.getInstance().getFloatPermission())
                && !Settings.canDrawOverlays(activity)) {
            prompt = new FloatViewSettingController(activity) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    removeView(getViewContainer());
                }
            };
            parent.addView(prompt.getViewContainer(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Showing always starts with the menu closed.
        shown = true;
        menuOpen = false;
        update();
        refreshRedpoints();
    }

    /** Hides the ball and the menu. */
    public void hide() {
        shown = false;
        menuOpen = false;
        update();
    }

    /** Removes every view and forgets the session: the next show starts with the welcome again. */
    public void destory() {
        hide();
        removeViews();
        // Stops a pending welcome poll so it cannot run against the cleared fields.
        handler.removeCallbacks(welcomeCheck);
        // Drops the red-point listeners registered in the constructor; with the cleared instance,
        // the next getInstance() is a clean start.
        EventDispatcherAgent.defaultAgent().removeEventListenersBySource(this);
        synchronized (FloatViewManager.class) {
            instance = null;
        }
    }

    /** The ball: opens or closes the menu. */
    @Override
    public void onClick(View v) {
        // Opening builds a new menu and removes the previous one, while closing only hides it
        // through update(). Example: closed, tap, new menu added, menuOpen true, visible; tap
        // again, menuOpen false, GONE.
        if (!menuOpen) {
            if (menu != null) {
                root.removeView(menu.getViewContainer());
            }
            // built on each opening, so the lottery and voucher entries follow the current flags
            menu = new FloatViewMenuController(v.getContext());
            root.addView(menu.getViewContainer());
            // The new menu gets its red points from ApiFacade before update() shows it.
            refreshRedpoints();
        }
        menuOpen = !menuOpen;
        update();
    }

    /**
     * The ball is visible only when shown and the welcome is over, the welcome whenever shown, and
     * the menu only when shown and open.
     */
    private void update() {
        if (ball != null) {
            ball.setVisibility(shown && welcome == null ? View.VISIBLE : View.GONE);
        }
        if (welcome != null) {
            welcome.getViewContainer().setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        if (menu != null) {
            menu.getViewContainer().setVisibility(shown && menuOpen ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Clearing parent makes the next show() rebuild everything; clearing welcome also ends a
     * running welcomeCheck on its next tick.
     */
    private void removeViews() {
        if (root != null) {
            removeView(root);
        }
        if (prompt != null) {
            removeView(prompt.getViewContainer());
        }
        parent = null;
        root = null;
        ball = null;
        ballRedpoint = null;
        menu = null;
        welcome = null;
        prompt = null;
    }

    /**
     * Tolerates views that are already off screen.
     */
    private static void removeView(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void refreshRedpoints() {
        ApiFacade api = ApiFacade.getInstance();
        boolean account = !TextUtils.isEmpty(api.getAccountMsg());
        boolean msg = hasUnreadMessages(api);
        boolean lottery = api.isRedPointLoginLotto();
        boolean customer = api.isCustomerRedPoint();
        if (menu != null) {
            if (account) {
                menu.accountRedpointVisible();
            } else {
                menu.accountRedpointGone();
            }
            if (msg) {
                menu.msgRedpointVisible();
            } else {
                menu.msgRedpointGone();
            }
            if (lottery) {
                menu.LotteryRedpointVisible();
            } else {
                menu.LotteryRedpointGone();
            }
            if (customer) {
                menu.CustomerRedpointVisible();
            } else {
                menu.CustomerRedpointGone();
            }
        }
        // The ball's red point is the OR of the four menu red points, so any one lit lights the
        // ball.
        if (ballRedpoint != null) {
            ballRedpoint.setVisibility(account || msg || lottery || customer ? View.VISIBLE : View.GONE);
        }
    }

    /** Unread messages count until the message page is opened (it sets "has read" to "0"). */
    private static boolean hasUnreadMessages(ApiFacade api) {
        // Example: a has-read flag of "0" or a logged-out user gives false without reading the
        // list. Otherwise one message with hasRead 0 gives true, and a null or all-read list gives
        // false.
        if ("0".equals(api.getAccountMsgHasRead()) || !api.isLogin()) {
            return false;
        }
        List<MessageInfo> list = api.getMessageInfo(api.getCurrentTTGameID());
        if (list != null) {
            for (MessageInfo m : list) {
                if (m.hasRead == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
