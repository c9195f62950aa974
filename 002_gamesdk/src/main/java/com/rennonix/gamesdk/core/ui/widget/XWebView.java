/*
 * Wraps one platform WebView and configures it lazily: settings and both client callbacks are
 * installed on the first load, not at construction. The clients forward page-start, page-finish,
 * progress, title, error and URL-interception events to a single optional listener, and record the
 * most recent URL in lastUrl, which refreshUrl reloads. Flags set through setNeedCache must be set
 * before the first load, because initSettings runs its body only once. onDestroy ends the object's
 * useful life: it drops the listener, optionally clears cookies and history, detaches the view
 * from its parent and destroys it.
 */
package com.rennonix.gamesdk.core.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * 封装WebView类
 */
public class XWebView {

    private final String TAG = "--XWebView--";
    private Context context;
    private WebView webview;
    private WebSettings settings;
    private XWebViewListener listener;
    private String lastUrl; //最后一次加载的url
    //是否进行了setting设置
    private boolean hadSetting = false;
    //是否开启缓存
    private boolean isNeedCache = true;

    public XWebView(Context context) {
        this.context = context;
        this.webview = new WebView(context);
        this.settings = webview.getSettings();
    }

    /**
     * Runs its body once per instance, guarded by hadSetting; each load path calls it right before
     * loading so the clients are in place before the first navigation starts.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        if (!hadSetting) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //开启安全浏览功能。
                settings.setSafeBrowsingEnabled(true);
            }
            //支持js
            settings.setJavaScriptEnabled(true);
            //以概览模式加载页面
            settings.setLoadWithOverviewMode(true);
            //提高渲染优先级
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // isNeedCache is read only here, so calling setNeedCache after the first load changes
            // nothing.
            if (isNeedCache) {
                //默认缓存模式
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);

                //开启数据库缓存
                settings.setDomStorageEnabled(true);
                settings.setDatabaseEnabled(true);
                // Database and app-cache storage share the app's private cache directory.
                String dir = context.getCacheDir().getAbsolutePath();
                settings.setDatabasePath(dir);
                settings.setAppCachePath(dir);
                settings.setAppCacheEnabled(true);
            }

            //禁止混合模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later, HTTP subresources are never loaded into HTTPS pages.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    Log.d(TAG, "onProgressChanged-newProgress: " + newProgress);
                    // The listener field is read on each callback, so it can be set or replaced
                    // after loading starts, and once onDestroy nulls it the callbacks only log.
                    if (listener != null) {
                        listener.onProgressChanged(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    Log.d(TAG, "onReceivedTitle-title: " + title);
                    if (listener != null) {
                        listener.onReceivedTitle(title);
                    }
                    super.onReceivedTitle(view, title);
                }
            });

            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    Log.d(TAG, "shouldOverrideUrlLoading-url: " + url);

                    // The listener gets first say on non-empty URLs; if it declines or is absent,
                    // the base WebViewClient decides, which returns false so the WebView loads the
                    // URL itself.
                    boolean isDeal = false;
                    if (listener != null && !TextUtils.isEmpty(url)) {
                        isDeal = listener.shouldOverrideUrlLoading(url);
                        if (!isDeal) {
                            isDeal = super.shouldOverrideUrlLoading(webView, url);
                        }
                    } else {
                        isDeal = super.shouldOverrideUrlLoading(webView, url);
                    }
                    return isDeal;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Log.d(TAG, "onPageStarted---url:" + url);
                    // lastUrl is updated at both start and finish, so refreshUrl reloads a page
                    // that began but never finished; empty URLs are recorded here but not
                    // forwarded.
                    lastUrl = url;
                    if (listener != null && !TextUtils.isEmpty(url)) {
                        listener.onPageStarted(url);
                    }
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d(TAG, "onPageFinished---url:" + url);
                    // Unlike onPageStarted, this forwards the URL to the listener even when it is
                    // empty.
                    lastUrl = url;
                    if (listener != null) {
                        listener.onPageFinished(url);
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Log.d(TAG, "onReceivedError---failingUrl:" + failingUrl + "\nerrorCode=" + errorCode);
                    if (listener != null) {
                        listener.onReceivedError(errorCode, description, failingUrl);
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
            hadSetting = true;
        }
    }

    public void setListener(XWebViewListener listener) {
        this.listener = listener;
    }

    public void setUserAgentString(String userAgent) {
        // Applies at once and does not depend on initSettings, so it can be called before the
        // first load.
        webview.getSettings().setUserAgentString(userAgent);
    }

    public void loadUrl(String url) {
        Log.d(TAG, "load url:" + url);
        // Empty or null URLs are ignored without initializing settings, so a blank call leaves the
        // view unconfigured.
        if (!TextUtils.isEmpty(url)) {
            initSettings();
            webview.loadUrl(url);
        }
    }

    /**
     * Same as loadUrl(String), but the extra headers are sent with this request.
     */
    public void loadUrl(String url, @NonNull Map<String, String> extraHeaders) {
        if (!TextUtils.isEmpty(url)) {
            initSettings();
            webview.loadUrl(url, extraHeaders);
        }
    }

    public WebView getWebView() {
        return webview;
    }

    public boolean canGoBack() {
        return webview.canGoBack();
    }

    public void goBack() {
        webview.goBack();
    }

    /**
     * Prefers lastUrl over the argument: with lastUrl set to page A and url given as page B, page
     * A reloads. The argument is used only before any page has started, and nothing loads if both
     * are empty. Unlike loadUrl, settings are initialized even when nothing loads.
     */
    public void refreshUrl(String url) {
        initSettings();
        if (TextUtils.isEmpty(lastUrl)) {
            if (!TextUtils.isEmpty(url)) {
                webview.loadUrl(url);
            }
        } else {
            webview.loadUrl(lastUrl);
        }
    }

    public void setNeedCache(boolean needCache) {
        isNeedCache = needCache;
    }

    /**
     * @param obj  与JS交互的JAVA对象。
     * @param name JS指代交互对象的名称,JS就是通过这个名称来调用
     */
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object obj, String name) {
        if (webview != null) {
            // Objects registered here are reachable from the JavaScript of every page this view
            // loads, since initSettings enables JavaScript.
            webview.addJavascriptInterface(obj, name);
        }
    }

    public String getLastUrl() {
        return lastUrl;
    }

    /**
     * The listener is cleared first, then loading is stopped and both clients removed before
     * destroy, so no callbacks arrive during teardown. The view is detached from its parent before
     * destroy. Any exception is caught and printed, so callers never see a failure.
     */
    public void onDestroy(boolean isClearCookie, boolean isClearHistory) {
        try {
            listener = null;
            if (isClearCookie) {
                // The legacy sync manager is created and synced around removeAllCookie so that the
                // removal is written to storage.
                CookieSyncManager.createInstance(context);
                CookieSyncManager.getInstance().startSync();
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }

            if (webview != null) {
                webview.stopLoading();
                webview.setWebChromeClient(null);
                webview.setWebViewClient(null);
                settings.setJavaScriptEnabled(false);
                webview.clearView();
                webview.removeAllViews();
                if (isClearHistory) {
                    webview.clearHistory();
                }

                ViewParent parent = webview.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webview);
                }
                webview.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each method mirrors one client callback; shouldOverrideUrlLoading and onPageStarted are
     * called only for non-empty URLs, while onPageFinished may receive an empty one.
     */
    public interface XWebViewListener {

        void onReceivedTitle(String title);

        /**
         * 拦截url
         *
         * @param url
         * @return true 表示拦截该url，false 表示不拦截
         */
        boolean shouldOverrideUrlLoading(String url);

        void onPageStarted(String url);

        void onProgressChanged(int progress);

        void onPageFinished(String url);

        void onReceivedError(int errorCode, String description, String failingUrl);
    }
}
