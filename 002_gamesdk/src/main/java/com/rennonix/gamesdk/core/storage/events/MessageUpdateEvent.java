package com.rennonix.gamesdk.core.storage.events;

import com.rennonix.gamesdk.outer.event.BaseEventParam;

/**
 * Broadcast as "com.rennonix.gamesdk.events.type.messageupdate" when the message list changed.
 */
public class MessageUpdateEvent {

    public static class MessageUpdateEventParam extends BaseEventParam {
    }
}
