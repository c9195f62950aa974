package com.rennonix.gamesdk.container.pictureselector.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapFactory}
 * decoder to be replaced with custom subclasses. You should make sure you add
 * ProGuard rules if you use obfuscation.
 */
public interface ImageDecoder {

    /**
     * Declared to throw any Exception, so callers must handle decode failures.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
