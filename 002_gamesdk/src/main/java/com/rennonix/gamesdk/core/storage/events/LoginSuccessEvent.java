package com.rennonix.gamesdk.core.storage.events;

import com.rennonix.gamesdk.outer.event.BaseEventParam;

/**
 * Broadcast as "com.rennonix.gamesdk.events.type.loginsuccess" after a sign-in completes.
 */
public class LoginSuccessEvent {

    public static class LoginSuccessEventParam extends BaseEventParam {
    }
}
