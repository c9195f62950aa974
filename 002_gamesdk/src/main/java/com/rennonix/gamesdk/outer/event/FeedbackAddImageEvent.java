/*
 * Declares only a param class, with no type key; it carries the list of chosen image paths as
 * given.
 */
package com.rennonix.gamesdk.outer.event;

import java.util.List;

/**
 * 反馈中选好图片的事件。
 */
public class FeedbackAddImageEvent {

    public static class FeedbackAddImageParams extends BaseEventParam {
        private final List<String> paths;

        public FeedbackAddImageParams(List<String> paths) {
            this.paths = paths;
        }

        public List<String> getPaths() {
            return paths;
        }
    }
}
