/*
 * Wraps Glide to load images into an ImageView from a local file path or a URL, each with a small
 * square variant and a large variant. Each method does nothing when the view, context or path is
 * null or empty. The local variants also skip files that do not exist or cannot be read, so the
 * view keeps whatever it showed before.
 */
package com.rennonix.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class GlideUtils {
    private static final String TAG = "--GlideUtils--";

    /**
     * Crops the image to fill a size-by-size pixel square and keeps it in both the memory and disk
     * caches.
     */
    @SuppressLint("CheckResult")
    public static void loadLocalSmallImage(Context context, ImageView imageView, String path, int size) {
        Log.d(TAG, "loadLocalSmallImage:" + path);
        if (imageView != null && context != null && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.canRead()) {
                Glide.with(context).load(file)
                     .centerCrop()
                     .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存磁盘格式
                     .skipMemoryCache(false)//是否跳过缓存
                     .override(size, size)//指定图片大小，单位为像素
                     .into(imageView);
            }
        }
    }

    /**
     * Fits the whole image inside a 1080 by 1920 pixel box and caches it on disk, but keeps the
     * bitmap out of the memory cache.
     */
    @SuppressLint("CheckResult")
    public static void loadLocalBigImage(Context context, ImageView imageView, String path) {
        Log.d(TAG, "loadLocalBigImage:" + path);
        if (imageView != null && context != null && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.canRead()) {
                Glide.with(context).load(file)
                     .fitCenter()
                     .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存磁盘格式
                     .skipMemoryCache(true)//是否跳过缓存
                     .override(1080, 1920)//指定图片大小，单位为像素
                     .into(imageView);
            }
        }
    }

    /**
     * Same crop and caching as the local small variant, but from a URL at high priority, with no
     * file check because the source is remote.
     */
    @SuppressLint("CheckResult")
    public static void loadNetSmallImage(Context context, ImageView imageView, String url, int size) {
        Log.d(TAG, "loadNetSmallImage:" + url);
        if (imageView != null && context != null && !TextUtils.isEmpty(url)) {
            Glide.with(context).load(url)
                 .skipMemoryCache(false)
                 .priority(Priority.HIGH)
                 .centerCrop()
                 .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存磁盘格式
                 .override(size, size)//指定图片大小，单位为像素
                 .into(imageView);
        }
    }

    /**
     * Has no size override, so Glide sizes the image to the view, and fitCenter keeps the whole
     * picture visible.
     */
    @SuppressLint("CheckResult")
    public static void loadNetBigImage(Context context, ImageView imageView, String url) {
        Log.d(TAG, "loadNetBigImage:" + url);
        if (imageView != null && context != null && !TextUtils.isEmpty(url)) {
            Glide.with(context).load(url)
                 .fitCenter()
                 .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存磁盘格式
                 .into(imageView);
        }
    }
}
