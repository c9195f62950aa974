package com.rennonix.gamesdk.outer.util;

import android.content.Context;

import com.rennonix.gamesdk.util.AssetsFileUtils;

/**
 * 游戏密钥（用于支付请求签名），即 SDK 配置 assets/gamesdk_config.properties 中的 GameKey。
 */
public final class GameKeyUtils {

    private static final String TAG = "OSSdk:GameKeyUtils";

    private GameKeyUtils() {
    }

    /** 未配置时返回 "" */
    public static String getGameKey(Context context) {
        String key = AssetsFileUtils.readConfig(context, "GameKey");
        if (StringUtils.isEmpty(key)) {
            Log.e(TAG, "GameKey is not configured in gamesdk_config.properties");
            return "";
        }
        return key;
    }
}
