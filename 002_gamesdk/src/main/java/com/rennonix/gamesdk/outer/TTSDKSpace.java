/*
 * A lazily created, synchronized singleton. It prefers the application context and falls back to
 * the given one when that is null. The first caller's context is kept, and later arguments are
 * ignored.
 */
package com.rennonix.gamesdk.outer;

import android.content.Context;

import com.rennonix.gamesdk.util.AssetsFileUtils;

/**
 * 游戏包随附的 SDK 配置（assets/gamesdk_config.properties）中与界面相关的项。
 */
public class TTSDKSpace {

    private static TTSDKSpace instance;
    private final Context context;

    private TTSDKSpace(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TTSDKSpace getInstance(Context context) {
        if (instance == null) {
            instance = new TTSDKSpace(context);
        }
        return instance;
    }

    /** 配置项 Skin：未配置时为空，"core" 为默认皮肤，其他如 "rskin" */
    public String parseSkin4config() {
        // Each call goes through AssetsFileUtils; this class caches nothing.
        return AssetsFileUtils.readConfig(context, "Skin");
    }
}
