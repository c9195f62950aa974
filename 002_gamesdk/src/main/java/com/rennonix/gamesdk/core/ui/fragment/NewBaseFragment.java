package com.rennonix.gamesdk.core.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rennonix.gamesdk.core.base.web.jsi.TTCompactJSAPI;
import com.rennonix.gamesdk.core.base.web.jsi.TTSDKJSAPI;

/**
 * Page of the new account centre: the subclass fills the whole page in setFragmentContent.
 */
public class NewBaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        setFragmentContent(inflater.getContext(), root);
        return root;
    }

    protected void setFragmentContent(Context context, ViewGroup container) {
    }

    /** Loads url in webView; the SDK's JS bridges serve only the site of home, the page the screen opened with. */
    protected static void loadWithBridges(WebView webView, String home, String url,
            TTSDKJSAPI ttSDKJsApi, TTCompactJSAPI compactTTJS) {
        Uri site = Uri.parse(home), page = Uri.parse(url);
        if (TextUtils.equals(site.getScheme(), page.getScheme())
                && TextUtils.equals(site.getAuthority(), page.getAuthority())) {
            webView.addJavascriptInterface(ttSDKJsApi, "tt_sdk");
            webView.addJavascriptInterface(compactTTJS, "TTJSBridge");
        } else {
            webView.removeJavascriptInterface("tt_sdk");
            webView.removeJavascriptInterface("TTJSBridge");
        }
        webView.loadUrl(url);
    }
}
