package com.rennonix.gamesdk.container.pictureselector.rxbus2;

/**
 * 通过RxJava订阅和发布事件执行所在的线程
 */
public enum ThreadMode {
    /**
     * 默认类型：发布事件和订阅事件在同一个线程
     */
    CURRENT_THREAD,

    /**
     * 订阅事件将在主线程
     */
    MAIN,

    /**
     * 订阅事件将在新的线程
     */
    NEW_THREAD
}
