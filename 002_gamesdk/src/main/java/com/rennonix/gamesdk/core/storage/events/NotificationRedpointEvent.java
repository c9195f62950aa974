package com.rennonix.gamesdk.core.storage.events;

import com.rennonix.gamesdk.outer.event.BaseEventParam;

/**
 * Broadcast as "com.rennonix.gamesdk.events.type.notificationredpoint" when the menu red points should refresh.
 */
public class NotificationRedpointEvent {

    public static class NotificationRedpointEventParam extends BaseEventParam {
    }
}
