package com.rennonix.gamesdk.core.storage.events;

import com.rennonix.gamesdk.outer.event.BaseEventParam;

/**
 * Broadcast as "com.rennonix.gamesdk.events.type.nativetitlebartitlecontent" to set the native title bar text.
 */
public class NativeTitleBarTitleContentEvent {

    public static class NativeTitleBarTitleContentEventParam extends BaseEventParam {
        public final String title;

        public NativeTitleBarTitleContentEventParam(String title) {
            this.title = title;
        }
    }
}
