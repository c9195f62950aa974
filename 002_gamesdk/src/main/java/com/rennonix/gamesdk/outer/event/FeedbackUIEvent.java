/*
 * A param for showing or hiding, carrying only the visibility flag; no type key is declared here.
 */
package com.rennonix.gamesdk.outer.event;

/**
 * 反馈界面显示/隐藏事件（类型 FeedbackEvent.TYPE_FEEDBACK_UI）。
 */
public class FeedbackUIEvent {

    public static class FeedbackUIParams extends BaseEventParam {
        private final boolean show;

        public FeedbackUIParams(boolean show) {
            this.show = show;
        }

        public boolean isShow() {
            return show;
        }
    }
}
