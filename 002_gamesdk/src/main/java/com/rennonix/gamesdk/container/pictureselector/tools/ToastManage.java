/*
 * Shows a long-duration toast with the given text, built from the caller's application context.
 */
package com.rennonix.gamesdk.container.pictureselector.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast统一管理类
 */
public final class ToastManage {

    public static void s(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

}
