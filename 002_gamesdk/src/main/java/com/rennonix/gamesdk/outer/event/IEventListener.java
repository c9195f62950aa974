/*
 * P is the param type; the type key arrives too, so one listener can serve several keys.
 */
package com.rennonix.gamesdk.outer.event;

/**
 * 事件监听器，由 EventDispatcherAgent 在广播所在线程回调。
 */
public interface IEventListener<P> {

    void onEvent(String type, P param);
}
