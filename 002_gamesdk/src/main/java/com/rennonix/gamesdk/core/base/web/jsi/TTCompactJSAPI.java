package com.rennonix.gamesdk.core.base.web.jsi;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.rennonix.gamesdk.core.consts.EventConstant;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.util.Log;

/**
 * JS bridge "TTJSBridge" of the SDK's web pages and dialogs.
 */
public class TTCompactJSAPI {
    private static final String TAG = "TTSDK: TTCompactJSAPI";

    private Context context;
    private TTCompactDelegate delegate;

    public TTCompactJSAPI(Context context, TTCompactDelegate delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    /** The page asks to be closed. */
    @JavascriptInterface
    public void close() {
        Log.d(TAG, "close");
        if (delegate != null) {
            delegate.finish();
        }
    }

    /** The web pay page asks for Google Play billing (PayFragment listens). */
    @JavascriptInterface
    public void googlePlay() {
        Log.d(TAG, "googlePlay");
        EventDispatcherAgent.defaultAgent().broadcast(EventConstant.GOOGLE_PLAY, context);
    }
}
