/*
 * Declares one type key and a param of result code and map. The fields are public and mutable, and
 * one param object reaches every listener, so any listener can alter what later listeners see.
 */
package com.rennonix.gamesdk.outer.event;

import java.util.Map;

/**
 * Google 登录结果事件；data 含 uid、uname、accessToken。
 */
public class GoogleLoginCBEvent {

    public static final String TYPE_GOOGLE_LOGIN = "com.rennonix.gamesdk.event.type.googleLogin";

    public static class GoogleLoginParam extends BaseEventParam {
        /** 0 成功，其他为取消或失败 */
        public int code;
        public Map<String, Object> data;

        public GoogleLoginParam(int code, Map<String, Object> data) {
            this.code = code;
            this.data = data;
        }
    }
}
