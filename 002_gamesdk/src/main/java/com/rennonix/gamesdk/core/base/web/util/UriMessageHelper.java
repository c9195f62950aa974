package com.rennonix.gamesdk.core.base.web.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rennonix.gamesdk.outer.util.Log;

/**
 * Opens the link of a message.
 */
public class UriMessageHelper {
    private static final String TAG = "TTSDK: UriMessageHelper";

    /** Hands the link to the app that handles it (a browser for web links); an empty link does nothing. */
    public static void handleUriAction(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app for " + uri);
        }
    }
}
