package com.rennonix.gamesdk.core;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the application context, the debug flag and the Activity that dialogs pop up on.
 */
public class CoreManager {

    private static Context sContext;
    private static boolean sDebug;

    /**
     * The game Activity that dialogs and the float view attach to; set by the SDK facade.
     */
    public static Activity popupActivity;

    /**
     * Keeps the application context of ctx and the debug flag. May be called again (prepare, then init).
     */
    public static void init(Context ctx, boolean debug) {
        Context app = ctx.getApplicationContext();
        sContext = app != null ? app : ctx;
        sDebug = debug;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
