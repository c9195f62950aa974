package com.rennonix.gamesdk.outer.thirdutils;

import com.appsflyer.AppsFlyerLib;
import com.rennonix.gamesdk.core.CoreManager;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer 归因统计。
 */
public final class AppsFlyerUtils {

    private AppsFlyerUtils() {
    }

    public static void setCustomerUserId(String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    public static void registerSuccessEvent() {
        AppsFlyerLib.getInstance().logEvent(CoreManager.getContext(), "af_complete_registration", new HashMap<String, Object>());
    }

    /** 支付成功，usdMoney 为美元金额 */
    public static void purchaseSuccessEvent(float usdMoney) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("af_revenue", usdMoney);
        values.put("af_currency", "USD");
        AppsFlyerLib.getInstance().logEvent(CoreManager.getContext(), "af_purchase", values);
    }
}
