package com.rennonix.gamesdk.util;

import android.content.Intent;
import android.net.Uri;

import com.rennonix.gamesdk.core.CoreManager;

/**
 * Whether the H5 pay pages can hand off to Alipay or WeChat.
 */
public class PayUtils {

    public static boolean isAliPayAvilible() {
        return CommonUtils.isAppInstalled("com.eg.android.AlipayGphone", CoreManager.getContext());
    }

    /** Some app answers the alipays: scheme. */
    public static boolean checkAliPayInstalled() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(CoreManager.getContext().getPackageManager()) != null;
    }

    public static boolean isWeChatAvilible() {
        return CommonUtils.isAppInstalled("com.tencent.mm", CoreManager.getContext());
    }
}
