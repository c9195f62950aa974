/*
 * A param with a result code, the Activity to close and an untyped data object; receivers cast
 * data to whatever the sender put in. No type key constant is declared here.
 */
package com.rennonix.gamesdk.outer.event;

import android.app.Activity;

/**
 * 关闭承载 Fragment 的 Activity（类型 finish_activity）。
 */
public class FinishFragmentEvent {

    public static class Param extends BaseEventParam {
        private final int code;
        private final Activity activity;
        private final Object data;

        public Param(int code, Activity activity, Object data) {
            this.code = code;
            this.activity = activity;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public Activity getActivity() {
            return activity;
        }

        public Object getData() {
            return data;
        }
    }
}
