package com.rennonix.gamesdk.core.interceptor;

import android.app.Activity;

/**
 * What the init steps get: the game's activity.
 */
public class InitParams {
    private final Activity activity;

    public InitParams(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
