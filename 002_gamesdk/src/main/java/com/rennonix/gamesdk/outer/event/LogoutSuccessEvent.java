/*
 * The param has no fields; the event type alone carries the meaning.
 */
package com.rennonix.gamesdk.outer.event;

/**
 * 注销成功事件（类型 com.rennonix.gamesdk.events.type.logoutsuccess）。
 */
public class LogoutSuccessEvent {

    public static class LogoutSuccessEventParam extends BaseEventParam {
    }
}
