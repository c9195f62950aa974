/*
 * Declares one type key and a param carrying the Activity. The param cannot change once built, and
 * the Activity is null if the sender passes null.
 */
package com.rennonix.gamesdk.outer.event;

import android.app.Activity;

/**
 * SDK 内请求退出游戏的事件。
 */
public class InSdkRequestExitEvent {

    public static final String TYPE_IN_SDK_EXIT = "com.rennonix.gamesdk.outer.event.InSdkRequestExitEvent.TYPE_IN_SDK_EXIT";

    public static class InSdkRequestExitEventParams extends BaseEventParam {
        private final Activity activity;

        public InSdkRequestExitEventParams(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }
    }
}
