/*
 * Declares two broadcast type keys, account switch and game exit, and a param carrying the
 * Activity they happen in.
 */
package com.rennonix.gamesdk.outer.event;

import android.app.Activity;

/**
 * 账号中心事件。
 */
public class AccountCenterEvent {

    /**
     * The keys are full class-qualified strings, which keeps them distinct from other event types
     * in the shared dispatcher map.
     */
    public static final String TYPE_ON_CHANGE_ACCOUNT = "com.rennonix.gamesdk.outer.event.AccountCenterEvent.TYPE_ON_CHANGE_ACCOUNT";
    public static final String TYPE_ON_EXIT_GAME = "com.rennonix.gamesdk.outer.event.AccountCenterEvent.TYPE_ON_EXIT_GAME";

    public static class AccountCenterEventParams extends BaseEventParam {
        private final Activity activity;

        public AccountCenterEventParams(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }
    }
}
