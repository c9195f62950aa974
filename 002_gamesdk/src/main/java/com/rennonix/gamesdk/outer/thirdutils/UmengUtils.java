package com.rennonix.gamesdk.outer.thirdutils;

import com.rennonix.gamesdk.core.CoreManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计。
 */
public final class UmengUtils {

    private UmengUtils() {
    }

    /** 计数事件 */
    public static final class CountEvent {
        public static void onEvent(String eventId) {
            MobclickAgent.onEvent(CoreManager.getContext(), eventId);
        }
    }

    /** 付费 */
    public static final class Pay {
        /** 真实付费，money 为美元金额 */
        public static void onRealPay(float money) {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("money", money);
            MobclickAgent.onEventObject(CoreManager.getContext(), "pay", values);
        }
    }
}
