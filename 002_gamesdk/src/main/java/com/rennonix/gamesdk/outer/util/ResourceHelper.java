package com.rennonix.gamesdk.outer.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.rennonix.gamesdk.core.CoreManager;

import java.lang.ref.WeakReference;

/**
 * 用应用 Context（CoreManager.getContext()）读取 SDK 资源。
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    /** 持有应用 Context 的引用，get() 得到该 Context */
    public static WeakReference<Context> getContextHolder() {
        return new WeakReference<Context>(CoreManager.getContext());
    }

    public static Resources getRes() {
        return CoreManager.getContext().getResources();
    }

    public static String getString(int resId) {
        return getRes().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return getRes().getString(resId, formatArgs);
    }

    public static String[] getStringArray(int resId) {
        return getRes().getStringArray(resId);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int resId) {
        return getRes().getColor(resId);
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(int resId) {
        return getRes().getDrawable(resId);
    }
}
