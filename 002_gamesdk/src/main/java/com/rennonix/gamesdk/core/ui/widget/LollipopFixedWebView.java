/*
 * Web view whose every constructor hands the superclass a context built by getFixedContext from
 * the caller's context and a new default Configuration. Only the first two constructors also keep
 * such a context in mContext; the other three leave it null.
 */
package com.rennonix.gamesdk.core.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {
    Context mContext;
    public LollipopFixedWebView(Context context) {
        super(getFixedContext(context));
        // getFixedContext runs a second time here, so mContext is a separate context object from
        // the one given to super.
        mContext = getFixedContext(context);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        mContext = getFixedContext(context);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
    }
    //用一个默认配置的新context来创建WebView
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Context getFixedContext(Context context) {
        // createConfigurationContext exists from API 17, which the TargetApi annotation marks; the
        // Configuration passed in is freshly constructed, not copied from the caller's context.
        return context.createConfigurationContext(new Configuration());
    }
}
