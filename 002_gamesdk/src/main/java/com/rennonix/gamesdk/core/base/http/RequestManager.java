/*
 * Keeps one process-wide Volley queue built on the application context, so the singleton does not
 * hold on to the activity that first asked for it. getInstance builds it lazily, and callers after
 * the first one have their context ignored. addRequest can retag a request before queueing it.
 * getImageLoader builds one ImageLoader on first call that shares the same queue and has a 4 MiB
 * in-memory bitmap cache.
 */
package com.rennonix.gamesdk.core.base.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue of the SDK; every request of the managers goes through addRequest.
 */
public class RequestManager {
    private static RequestManager instance;
    private final RequestQueue queue;
    private ImageLoader imageLoader;

    private RequestManager(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads calling at once cannot build two queues; only the first caller's
     * context is used.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    /**
     * @param tag null keeps the request's own tag (TtRequest tags itself with its unique id)
     */
    public void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        queue.add(request);
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // The budget counts bytes because sizeOf returns each bitmap's byte count. A 512x512
            // ARGB_8888 bitmap takes 512*512*4 = 1,048,576 bytes, so four fit in the 4,194,304
            // before the least recently used one is evicted.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            // ImageLoader checks this cache before queueing a network fetch, and stores each
            // decoded bitmap here under the key it passes in.
            imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
