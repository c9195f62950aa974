/*
 * Declares two type keys, bind success and unbind success, broadcast with one param type that
 * holds an email string. The param does not say which of the two happened, so listeners go by the
 * type key.
 */
package com.rennonix.gamesdk.outer.event;

/**
 * 绑定/解绑邮箱事件。
 */
public class BindEmailEvent {

    public static final String TYPE_BIND_EMAIL_SUCCESS = "com.rennonix.gamesdk.outer.event.BindEmailEvent.TYPE_BIND_EMAIL_SUCCESS";
    public static final String TYPE_UNBIND_EMAIL_SUCCESS = "com.rennonix.gamesdk.outer.event.BindEmailEvent.TYPE_UNBIND_EMAIL_SUCCESS";

    public static class BindEmailEventParams extends BaseEventParam {
        private final String newEmail;

        public BindEmailEventParams(String newEmail) {
            this.newEmail = newEmail;
        }

        public String getNewEmail() {
            return newEmail;
        }
    }
}
