package com.rennonix.gamesdk.util;

import android.content.Context;
import android.content.Intent;

import com.rennonix.gamesdk.core.CoreManager;

/**
 * The TT platform app: whether it is installed, and opening it.
 */
public class GoToTTUtil {

    private static final String TT_PACKAGE = "com.rennonix.ga";

    public static boolean isInstallTT(Context context) {
        return CommonUtils.isAppInstalled(TT_PACKAGE, context);
    }

    /**
     * Opens the TT app with the extra "origin" naming the SDK page the player came from.
     */
    public static void gotoTT(String origin) {
        Context context = CoreManager.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(TT_PACKAGE);
        if (intent == null) {
            ToastUtils.showMsg("请先安装TT客户端");
            return;
        }
        intent.putExtra("origin", origin).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
