/*
 * Base fragment for the SDK's web screens. Subclasses override getUrl and getTitleCloseIcon, and
 * setFragmentContent builds a WebView with script and DOM storage enabled, attaches two JS bridges
 * that both use this fragment as delegate, then loads getUrl. Several behaviours depend on the
 * running subclass, which is tested by creating a fresh instance of the runtime class with
 * newInstance and checking instanceof. If that instantiation throws, the exception is only printed
 * and the flag stays false. The back icon routes by subclass, title taps on some subclasses open a
 * bug report after five quick taps, and onDestroy tears the WebView down.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.base.http.utils.HttpUtils;
import com.rennonix.gamesdk.core.base.web.jsi.TTCompactDelegate;
import com.rennonix.gamesdk.core.base.web.jsi.TTCompactJSAPI;
import com.rennonix.gamesdk.core.base.web.jsi.TTSDKJSAPI;
import com.rennonix.gamesdk.core.base.web.jsi.TTSDKJSAPIDelegate;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.NewStartActivityEvent;
import com.rennonix.gamesdk.outer.event.StartActivityEvent;
import com.rennonix.gamesdk.outer.util.Log;

public class NewWebViewCommon extends NewBaseFragment implements
        com.rennonix.gamesdk.core.base.web.jsi.TTSDKJSAPIDelegate,
        com.rennonix.gamesdk.core.base.web.jsi.TTCompactDelegate,
        View.OnClickListener {

    private static final String TAG = "TTSDK:NewWebViewCommon";

    TextView titleTV;

    WebView webView;

    ImageView backIcon, closeIcon;

    private com.rennonix.gamesdk.core.base.web.jsi.TTSDKJSAPI ttSDKJsApi;
    private com.rennonix.gamesdk.core.base.web.jsi.TTCompactJSAPI compactTTJS;
    /**
     * With this default, the base class shows an empty page unless a subclass overrides getUrl.
     */
    private static final String DefaultUrl = "about:blank";

    protected String getUrl() {
        return DefaultUrl;
    }

    /**
     * A subclass returns true to show the close icon in place of the back icon.
     */
    protected boolean getTitleCloseIcon() {
        return false;
    }

    /**
     * Title taps counted in the current window. A delayed runnable posted on the first tap resets
     * it to 0, and so does reaching five.
     */
    private int clickTime = 0;
    /**
     * Created when the field is initialised, so it is bound to the looper of the thread that
     * constructs the fragment. It runs the 3-second tap-count reset.
     */
    private Handler handler = new Handler();
    /**
     * Set once in setFragmentContent. It decides whether onPageFinished updates the back icon, and
     * whether back with no history finishes the activity.
     */
    boolean isSecurityCenter = false;

    @Override
    protected void setFragmentContent(final Context context, ViewGroup container) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.tt_sdk_common_web_fragment,
                null);
        container.addView(rootView);
        titleTV = (TextView) rootView.findViewById(R.id.title);
        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        closeIcon = (ImageView) rootView.findViewById(R.id.close_icon);
        titleTV.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        webView = (WebView) rootView.findViewById(R.id.webView);

        try {
            // Because a fresh instance of the runtime class is tested, the result is true exactly
            // when this fragment is a FullSecurityCenterFragment or a subclass of it.
            NewBaseFragment newBaseFragment = this.getClass().newInstance();
            isSecurityCenter = newBaseFragment instanceof FullSecurityCenterFragment;
            Log.d(TAG, "flag_NewSC: " + isSecurityCenter);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        final WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(true);
        }
        //启用js交互
        webSettings.setJavaScriptEnabled(true);
        // 启用H5本地存储
        webSettings.setDomStorageEnabled(true);
        // 加载图片
        webSettings.setBlockNetworkImage(false);
        // The user agent is read only to log it and is not changed.
        String userAgent = webSettings.getUserAgentString();
        Log.d(TAG, "User-Agent: " + userAgent);
        // 5.0以上禁止加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);


        // Both bridges receive this fragment as delegate, so the delegate callbacks below (close,
        // onBackPress, title updates) land here.
        ttSDKJsApi = new TTSDKJSAPI(context, this);
        compactTTJS = new TTCompactJSAPI(context, this);

        webView.addJavascriptInterface(ttSDKJsApi, "tt_sdk");
        webView.addJavascriptInterface(compactTTJS, "TTJSBridge");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.d(TAG, "onReceivedTitle " + title);
                // A title containing the fixed help-page address is replaced by a fixed caption.
                // Any other title is shown as received.
                if (title.contains("https://sdk.example/static/sdkserver/other/free-qa.html")) {
                    titleTV.setText("游客登录失败指引");
                } else {
                    titleTV.setText(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: url   " + url);
                // Only for the security center does the back icon track history after each page
                // load. Other subclasses keep the visibility set at the end of setFragmentContent.
                if (isSecurityCenter) {
                    if (webView.canGoBack()) {
                        backIcon.setVisibility(View.VISIBLE);
                    } else {
                        backIcon.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                Log.d(TAG, "shouldOverrideUrlLoading: url   " + url);
                // The test matches "tt.apk" anywhere in the URL, path or query alike. Such a URL
                // opens in an external browser through a browsable VIEW intent instead of in this
                // WebView.
                if (url.contains("tt.apk")) {
                    // 跳转到默认浏览器下载apk
                    Log.d(TAG, "load on broswer");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    getActivity().startActivity(intent);
                    result = true;
                } else {
                    // Any other URL is rewritten by replaceURL and loaded directly in this
                    // WebView, not through loadWithBridges. Returning true stops the WebView from
                    // also loading the original address.
                    webView.loadUrl(HttpUtils.replaceURL(url));
                    result = true;
                }
                return result;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 long presses are consumed by returning true, so the WebView's own
            // long-press handling never runs.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.d(TAG, "屏蔽webView长按");
                    return true;
                }
            });
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                Log.e(TAG, "disable GPU " + e + " " + webView);
            }
        }

        // Icon visibility is set after the load has started. For the security center,
        // onPageFinished may later change the back icon again.
        webView.loadUrl(getUrl());
        if (getTitleCloseIcon()) {
            backIcon.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
            closeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showNativeTitleBar(boolean show) {

    }

    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void updateTitleName(String title) {

    }

    @Override
    public void onBackPress() {
        // A back request from the page always opens AccountFragment through the start-fragment
        // event, whatever the history or subclass.
        EventDispatcherAgent
                .defaultAgent()
                .broadcast(
                        "com.rennonix.gamesdk.event.start.fragment",
                        new NewStartActivityEvent.NewFragmentParam(
                                0,
                                getActivity(),
                                AccountFragment.class.getName(),
                                null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Routing is tried in a fixed order and the first match wins. Help and game-circle
            // screens go to ToolsFragment, find-password closes the activity, and voucher asks the
            // page. Activity detail goes to ActivityFragment, and any other screen steps WebView
            // history.
            case R.id.back_icon:
                boolean backToTools = false;
                try {
                    NewBaseFragment newBaseFragment = this.getClass().newInstance();
                    backToTools = newBaseFragment instanceof HelpFragment
                            || newBaseFragment instanceof NewGameCircleFragment;
                    Log.d(TAG, "flag: " + backToTools);

                    // The find-password check returns from inside the try, before backToTools is
                    // acted on.
                    if (newBaseFragment instanceof FindPasswordFragment) {
                        finish();
                        return;
                    }
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (backToTools) {
                    EventDispatcherAgent
                            .defaultAgent()
                            .broadcast(
                                    "com.rennonix.gamesdk.event.start.fragment",
                                    new NewStartActivityEvent.NewFragmentParam(
                                            0,
                                            getActivity(),
                                            ToolsFragment.class.getName(),
                                            null));
                    break;
                }
                boolean isVoucher = false;
                try {
                    NewBaseFragment newBaseFragment = this.getClass().newInstance();
                    isVoucher = newBaseFragment instanceof VoucherFragment;
                    Log.d(TAG, "isVoucher: " + isVoucher);
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (isVoucher) {
                    // For vouchers, back is left to the page through getOnBackActionResult. The
                    // callback only logs the returned value, so nothing is navigated or closed on
                    // the native side here.
                    if (ttSDKJsApi != null && webView != null) {
                        ttSDKJsApi.getOnBackActionResult(webView, new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean isPopUpWindow) {
                                Log.d("TTSDKJSAPI", "web block on back action : " + isPopUpWindow);
                            }
                        });
                    }
                    break;
                }

                boolean isActivityDetil = false;
                try {
                    NewBaseFragment newBaseFragment = this.getClass().newInstance();
                    isActivityDetil = newBaseFragment instanceof ActivcityDetailFragment;
                    Log.d(TAG, "isActivityDetil: " + isActivityDetil);
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (isActivityDetil) {
                    EventDispatcherAgent
                            .defaultAgent()
                            .broadcast(
                                    "com.rennonix.gamesdk.event.start.fragment",
                                    new NewStartActivityEvent.NewFragmentParam(
                                            0,
                                            getActivity(),
                                            ActivityFragment.class.getName(),
                                            null));
                    break;
                }

                // Fallback: step back in WebView history. With no history, the security center
                // closes the activity and every other screen opens AccountFragment.
                if (webView.canGoBack()) {
                    Log.d(TAG, "webView goback");
                    webView.goBack();
                } else {
                    if (isSecurityCenter) {
                        finish();
                    } else {
                        EventDispatcherAgent
                                .defaultAgent()
                                .broadcast(
                                        "com.rennonix.gamesdk.event.start.fragment",
                                        new NewStartActivityEvent.NewFragmentParam(
                                                0,
                                                getActivity(),
                                                AccountFragment.class.getName(),
                                                null));
                    }
                }

                break;
            case R.id.close_icon:
                // The close icon always finishes the host activity, whatever the subclass.
                finish();
                break;
            case R.id.title:
                // Only Help and FindPassword screens count title taps.
                boolean countsTitleTaps = false;
                try {
                    NewBaseFragment newBaseFragment = this.getClass().newInstance();
                    countsTitleTaps = newBaseFragment instanceof HelpFragment
                            || newBaseFragment instanceof FindPasswordFragment;
                    Log.d(TAG, "flag_title: " + countsTitleTaps);
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (countsTitleTaps) {
                    // The first tap of a window posts a reset for 3000 ms later. On the fifth tap
                    // the count is cleared and the bug report opens through the start-activity
                    // event rather than the start-fragment one. For example, taps at 0, 0.5, 1,
                    // 1.5 and 2 s reach 5 before the reset at 3 s. Four taps by 3 s are reset to
                    // 0. The pending reset is not cancelled when five is reached, so it can clear
                    // a count begun after that.
                    if (clickTime == 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickTime = 0;
                                Log.d(TAG, "run clean " + clickTime);
                            }
                        }, 3000);
                    }
                    clickTime++;
                    Log.d(TAG, "clickTime click: " + clickTime);
                    if (clickTime >= 5) {
                        clickTime = 0;
                        EventDispatcherAgent
                                .defaultAgent()
                                .broadcast(
                                        "com.rennonix.gamesdk.event.start.activity",
                                        new StartActivityEvent.FragmentParam(
                                                0,
                                                getActivity(),
                                                BugReportFragment.class.getName(),
                                                null));
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy releases the WebView. The field still refers to
        // the destroyed view afterwards.
        webView.removeAllViews();
        webView.destroy();
    }
}
