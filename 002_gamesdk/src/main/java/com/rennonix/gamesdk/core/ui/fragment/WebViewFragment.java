package com.rennonix.gamesdk.core.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page that shows getAutoLoadPage() in a WebView.
 */
public class WebViewFragment extends BaseFragment {

    protected WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void setFragmentContent(Context context, ViewGroup container) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = getAutoLoadPage();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** The page to load; none by default. */
    protected String getAutoLoadPage() {
        return null;
    }

    /** Goes one page back in the WebView; false if there is none. */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
