/*
 * Declares a submit-success key and a UI key, plus the params a caller passes to open feedback:
 * the host Activity and the game's server and role values. The values are stored as given, with no
 * checks.
 */
package com.rennonix.gamesdk.outer.event;

import android.app.Activity;

/**
 * 客服反馈事件。
 */
public class FeedbackEvent {

    public static final String TYPE_FEEDBACK_SUBMIT_SUCCESS = "com.rennonix.gamesdk.outer.event.FeedbackEvent.TYPE_FEEDBACK_SUBMIT_SUCCESS";
    public static final String TYPE_FEEDBACK_UI = "com.rennonix.gamesdk.outer.event.FeedbackEvent.TYPE_FEEDBACK_UI";

    /**
     * 打开反馈界面的参数：宿主 Activity 与游戏角色信息。
     */
    public static class FeedbackEventParams extends BaseEventParam {
        private final Activity activity;
        private final String cpServer;
        private final String cpServerId;
        private final String roldId;
        private final String roldName;

        /**
         * Values are stored unchanged, nulls included, and each getter returns exactly what was
         * passed in.
         */
        public FeedbackEventParams(Activity activity, String cpServer, String cpServerId, String roldId, String roldName) {
            this.activity = activity;
            this.cpServer = cpServer;
            this.cpServerId = cpServerId;
            this.roldId = roldId;
            this.roldName = roldName;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getCpServer() {
            return cpServer;
        }

        public String getCpServerId() {
            return cpServerId;
        }

        public String getRoldId() {
            return roldId;
        }

        public String getRoldName() {
            return roldName;
        }
    }
}
