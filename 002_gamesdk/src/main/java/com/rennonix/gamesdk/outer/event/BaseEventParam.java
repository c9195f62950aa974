package com.rennonix.gamesdk.outer.event;

/**
 * 事件参数的基类。
 */
public class BaseEventParam {
}
