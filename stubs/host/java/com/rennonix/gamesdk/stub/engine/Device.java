/*
 * A plain stand-in for the game engine and the device (not a real engine or phone), run under
 * Robolectric: it starts the platform server stand-in on loopback, points the SDK at it, starts the
 * game activity, calls helper methods by name as the engine does, records the proxy messages and
 * toasts, and taps, types, goes back and takes screenshots on the top window.
 */
package com.rennonix.gamesdk.stub.engine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.stub.server.PlatformServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    public final PlatformServer server;
    public final ActivityController<GameActivity> controller;
    public final GameActivity game;
    /** Every proxy message as "name json", oldest first. */
    public final List<String> messages = new ArrayList<>();
    /** When set (the console), the device's clock follows the wall clock, so delayed work runs. */
    public boolean realTime;
    private long lastSettle = System.currentTimeMillis();
    /** The SDK's pages that the console brought up and not yet destroyed, newest last. */
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();
    /** Requests an earlier Device left in the SDK's queue; their answers went to that device's looper. */
    private final Set<Object> notMine = new HashSet<>();
    private int toastsSeen;

    public Device() {
        server = PlatformServer.start(0);
        System.setProperty("sdk.server.base", server.baseUrl());
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        Set<?> inFlight = inFlight();
        synchronized (inFlight) {
            notMine.addAll(inFlight);
        }
        game.helper.setProxy((name, data) -> {
            messages.add(name + " " + data);
            System.out.println("[proxy] " + name + " " + data);
        });
    }

    /** The engine's call of a helper method by name; then waits for the SDK to settle. */
    public void call(String method, String json) throws Exception {
        game.helper.callMethod(game, method, new JSONObject(json));
        settle();
    }

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    private Set<?> inFlight() {
        return ReflectionHelpers.getField(
                ReflectionHelpers.getField(RequestManager.getInstance(game), "queue"), "mCurrentRequests");
    }

    public void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Set<?> inFlight = inFlight();
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            main.idleFor(Duration.ofMillis(realTime ? now - lastSettle : 0));
            lastSettle = now;
            int n;
            synchronized (inFlight) {
                n = inFlight.size();
                for (Object r : inFlight) {
                    n -= notMine.contains(r) ? 1 : 0;
                }
            }
            // On the console, work due within a second (an animation, a short delay) is waited for too.
            Duration next = main.getNextScheduledTaskTime();
            boolean soon = realTime && !next.isZero() && next.toMillis() - SystemClock.uptimeMillis() < 1000;
            quiet = n == 0 && main.isIdle() && !soon && !(realTime && startPages()) && !endPages() ? quiet + 1 : 0;
            Thread.sleep(20);
        }
    }

    /**
     * On the console, brings up the activities that the app started, as a device does: the game is
     * paused while a page is in front. True if any.
     */
    @SuppressWarnings("unchecked")
    private boolean startPages() {
        boolean any = false;
        for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null
                || (i = shadowOf(game.getApplication()).getNextStartedActivity()) != null; any = true) {
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
                if (pages.isEmpty()) {
                    controller.pause();
                }
                pages.add(Robolectric.buildActivity(c, i).setup());
            } catch (ClassNotFoundException e) {
                System.out.println("[console] cannot start " + i);
            }
        }
        return any;
    }

    /** Destroys the pages that finished, and resumes the game when it is in front again; true if any. */
    private boolean endPages() {
        boolean any = false;
        for (int i = pages.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> page = pages.get(i);
            if (page.get().isFinishing()) {
                pages.remove(i);
                page.pause();
                if (pages.isEmpty()) {
                    controller.resume();
                }
                page.stop().destroy();
                any = true;
            }
        }
        return any;
    }

    /** The toasts shown since the last call. */
    public List<String> newToasts() {
        List<Toast> all = shadowOf(game.getApplication()).getShownToasts();
        List<String> out = new ArrayList<>();
        for (; toastsSeen < all.size(); toastsSeen++) {
            out.add(String.valueOf((Object) ReflectionHelpers.getField(Shadow.extract(all.get(toastsSeen)), "text")));
        }
        return out;
    }

    /** The shown view with this id name in the topmost window that has one, or null. */
    public View find(String idName) {
        int id = game.getResources().getIdentifier(idName, "id", game.getPackageName());
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0 && id != 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    private View need(String idName) {
        View v = find(idName);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return v;
    }

    public void tap(String idName) throws InterruptedException {
        need(idName).performClick();
        settle();
    }

    public void type(String idName, String text) throws InterruptedException {
        ((TextView) need(idName)).setText(text);
        settle();
    }

    /** The back key on the top window: a shown dialog, a page or the game, whichever is in front. */
    public void back() throws InterruptedException {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.getWindow().getDecorView() == roots.get(i)) {
                    dialog.onBackPressed();
                    settle();
                    return;
                }
            }
            for (ActivityController<? extends Activity> page : pages) {
                if (page.get().getWindow().getDecorView() == roots.get(i)) {
                    page.get().onBackPressed();
                    settle();
                    return;
                }
            }
        }
        game.onBackPressed();
        settle();
    }

    /** Draws every window, bottom first (dialogs centred, with their dim), into a PNG. */
    public void shot(String file) throws IOException {
        View screen = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor((int) (lp.dimAmount * 255) << 24);
            }
            int save = canvas.save();
            canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The game ends: its activity is destroyed and the server stops. */
    public void close() {
        controller.destroy();
        server.stop();
    }
}
