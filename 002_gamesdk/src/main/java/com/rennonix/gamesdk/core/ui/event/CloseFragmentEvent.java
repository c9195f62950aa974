/*
 * Defines the back-press type string and an empty parameter class for a close-fragment event.
 */
package com.rennonix.gamesdk.core.ui.event;

import com.rennonix.gamesdk.outer.event.BaseEventParam;

/**
 * 关闭 Fragment 事件
 */
public class CloseFragmentEvent {

    public static final String TYPE_ONPRESS_BACK = "onpress_back";

    public static class Params extends BaseEventParam {

    }
}
