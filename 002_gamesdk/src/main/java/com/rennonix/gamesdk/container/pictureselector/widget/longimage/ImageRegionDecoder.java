package com.rennonix.gamesdk.container.pictureselector.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapRegionDecoder}
 * decoder to be replaced with custom subclasses. You should make sure you add
 * ProGuard rules if you use obfuscation.
 */
public interface ImageRegionDecoder {

    /**
     * init may throw any Exception, so callers must handle a failed setup before decoding regions.
     */
    Point init(Context context, Uri uri) throws Exception;

    Bitmap decodeRegion(Rect sRect, int sampleSize);

    boolean isReady();

    void recycle();

}
