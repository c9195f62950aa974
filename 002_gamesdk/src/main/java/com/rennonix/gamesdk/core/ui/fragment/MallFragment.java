/*
 * Shows the voucher mall in an embedded WebView. The title bar shows the page title, and the back
 * icon appears only while that title contains a fixed marker text. setFragmentContent inflates the
 * layout, sets up the WebView, attaches two JavaScript bridges and a navigation client, then loads
 * the entry address that getUrl builds from the current account's alias, uid and active id. Alipay
 * and WeChat scheme URLs are passed to the system as intents. Every other navigation goes through
 * load, which rebuilds the entry address on each call and hands it to loadWithBridges as the page
 * the bridges belong to.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.HttpUtils;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.web.jsi.TTCompactDelegate;
import com.rennonix.gamesdk.core.base.web.jsi.TTCompactJSAPI;
import com.rennonix.gamesdk.core.base.web.jsi.TTSDKJSAPI;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.util.PayUtils;
import com.rennonix.gamesdk.util.ToastUtils;

import java.util.Map;
import java.util.TreeMap;

public class MallFragment extends NewBaseFragment implements com.rennonix.gamesdk.core.base.web.jsi.TTCompactDelegate,
        View.OnClickListener {
    private static final String TAG = "TTSDK:MallFragment";
    /**
     * The views are found in the inflated layout by setFragmentContent, so they are null until it
     * has run.
     */
    TextView titleTV;
    WebView webView;
    ImageView backIcon;
    /**
     * Page script reaches this bridge as "tt_sdk". It is built with a null delegate, while
     * compactTTJS gets this fragment as its delegate. Both are kept in fields so load can pass
     * them to loadWithBridges.
     */
    private TTSDKJSAPI ttSDKJsApi;
    private TTCompactJSAPI compactTTJS;

    @Override
    protected void setFragmentContent(final Context context, ViewGroup container) {
        // The layout is inflated with a null parent, so the parent does not apply the root's
        // layout params. The root is then added to container explicitly.
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.tt_sdk_mall_fragment, null);
        container.addView(rootView);
        titleTV = (TextView) rootView.findViewById(R.id.title);
        webView = (WebView) rootView.findViewById(R.id.webView);
        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
        // The back icon starts hidden and is shown later only by onReceivedTitle.
        backIcon.setVisibility(View.GONE);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // setLayerType exists from API 11. A failure only logs, and the page still loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                Log.e(TAG, "disable GPU " + e + " " + webView);
            }
        }

        WebSettings webSettings = webView.getSettings();
        // The Safe Browsing setter exists only from API 26, hence the guard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(true);
        }
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, a page loaded over https may not pull in http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        ttSDKJsApi = new TTSDKJSAPI(context, null);
        compactTTJS = new TTCompactJSAPI(context, this);
        webView.addJavascriptInterface(ttSDKJsApi, "tt_sdk");
        webView.addJavascriptInterface(compactTTJS, "TTJSBridge");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The back icon follows every title change: it is visible only while the title
                // contains the marker text, and any other title hides it again.
                if (title.contains("充值中心")) {
                    backIcon.setVisibility(View.VISIBLE);
                } else {
                    backIcon.setVisibility(View.GONE);
                }
                titleTV.setText(title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: url: " + url);
                // This branch needs both an installed Alipay and a matching scheme. When Alipay is
                // absent, an alipay: URL falls through to the weixin test and then to load.
                // Returning true stops the WebView from trying to load the scheme itself.
                if ((PayUtils.isAliPayAvilible() || PayUtils.checkAliPayInstalled())
                        && (url.startsWith("alipay:") || url.startsWith("alipays:"))) {

                    Log.d(TAG, "h5 pay:" + url);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    if (context != null) {
                        context.startActivity(intent);
                    }
                    return true;
                } else if (url.startsWith("weixin:")) {
                    // 跳转微信
                    if (PayUtils.isWeChatAvilible()) {
                        Log.d(TAG, "h5 pay:" + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (context != null) {
                            context.startActivity(intent);
                        }
                        // Both WeChat branches finish the host activity, whether or not WeChat is
                        // present. When it is missing, the toast is shown after finish has been
                        // called.
                        finish();
                        return true;
                    } else {
                        finish();
                        ToastUtils.showMsg("请安装微信客户端再进行支付!!");
                    }
                    return true;
                } else {
                    Log.d(TAG, "shouldOverrideUrlLoading end");
                    // The URL is rewritten by HttpUtils.replaceURL and loaded through load.
                    // Because the method always returns true, the WebView never navigates on its
                    // own, so every page change passes through loadWithBridges.
                    load(HttpUtils.replaceURL(url));
                }
                return true;
            }
        });
        webView.loadUrl(getUrl());
        // Registers the host activity with ApiFacade as the payment activity, after the first load
        // has started.
        ApiFacade.getInstance().updatePaymentActivity(getActivity());
    }

    private String getUrl() {

        // A TreeMap keeps keys sorted, so iterating it yields aid, tid, uid whatever the put
        // order. For example, tid "a", uid 5 and aid 7 come out as aid=7, tid=a, uid=5.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("tid", ApiFacade.getInstance().getAccountAlias());
        params.put("uid", ApiFacade.getInstance().getUid() + "");
        params.put("aid", LoginInfo.getInstance().getActiveId() + "");
        String url = HttpUtils.buildUrl(Urlpath.get_VOUCHER_MALL_ENTRY(), params);
        return url;
    }

    /** Loads url; the SDK's JS bridges serve only the site of the page this fragment opened with. */
    private void load(String url) {
        // getUrl runs on every call, so the opening page is recomputed from the current account
        // values rather than stored.
        loadWithBridges(webView, getUrl(), url, ttSDKJsApi, compactTTJS);
    }

    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                // Back does not step through history. When any history exists it reloads the mall
                // entry address; with no history it does nothing.
                if (webView.canGoBack()) {
                    load(getUrl());
                }
                break;
        }
    }
}
