/*
 * Declares one type key and a param that pairs the result code with a map. On failure the map
 * FacebookLoginUtils sends is empty rather than null.
 */
package com.rennonix.gamesdk.outer.event;

import java.util.Map;

/**
 * Facebook 登录结果事件；data 含 uid、uname、utoken。
 */
public class FBLoginCallBackEvent {

    public static final String TYPE_FB_LOGIN = "com.rennonix.gamesdk.event.type.fbLogin";

    public static class FBLoginParam extends BaseEventParam {
        /** 0 成功，其他为取消或失败 */
        public int code;
        public Map<String, Object> data;

        public FBLoginParam(int code, Map<String, Object> data) {
            this.code = code;
            this.data = data;
        }
    }
}
