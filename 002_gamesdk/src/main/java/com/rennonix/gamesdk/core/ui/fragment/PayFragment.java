/*
 * Runs one Google Play purchase inside its host activity, either by starting native billing at
 * once or by first showing a payment web page. The bundle arguments choose the mode: an empty
 * "tpr" URL starts billing straight away behind a loading dialog. Otherwise a WebView loads the
 * page with two JavaScript bridges, and a later "google_play" event starts the same billing call
 * with the stored product id. Billing callbacks either end with a failure state sent to ApiFacade
 * or hand the completed purchase to PayWrapper for server verification, whose result reports
 * success or error. Each of those outcomes ends in finish, which releases both clients, removes
 * the event dispatcher and closes the activity.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.web.jsi.TTCompactDelegate;
import com.rennonix.gamesdk.core.base.web.jsi.TTCompactJSAPI;
import com.rennonix.gamesdk.core.base.web.jsi.TTSDKJSAPI;
import com.rennonix.gamesdk.core.ui.dialog.biz.CommonLoadingDialog;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.IEventListener;
import com.rennonix.gamesdk.outer.model.GoogleOrderBean;
import com.rennonix.gamesdk.outer.thirdutils.AppsFlyerUtils;
import com.rennonix.gamesdk.outer.thirdutils.GooglePayClient;
import com.rennonix.gamesdk.outer.thirdutils.UmengUtils;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.util.PayWrapper;

/**
 * @Description: 谷歌支付渠道   内容显示包括支付网页和Google原生支付
 */
public class PayFragment extends BaseFragment implements TTCompactDelegate, View.OnClickListener, GooglePayClient.OnGooglePayListener, PayWrapper.OnPayResultListener {

    private static final String TAG = "OSSdk:PayFragment--PayWrapper";

    /**
     * Payment page address from the "tpr" argument. Empty selects native billing, and onClick
     * checks it again to decide whether back navigates the page or closes.
     */
    private String url;
    private String productId;

    /**
     * The receipt and gameId go both to GooglePayClient.create and to startVerifyPayload, so
     * billing and verification refer to the same order.
     */
    private String myReceipt;
    private String orderFee;
    private String gameId;
    /**
     * Sent to AppsFlyer and Umeng only on success. It defaults to 0 when the argument is absent.
     */
    private float usdMoney;

    /**
     * Kept as a field so it can be registered under "google_play". finish removes the dispatcher
     * by that name rather than by listener.
     */
    private IEventListener googlePlayListener;
    private GooglePayClient googlePayClient;
    /**
     * Stays null until a purchase completes, so finish must check it before releasing.
     */
    private PayWrapper payWrapper;
    private CommonLoadingDialog loadingDialog;

    private android.view.View layout, llRoot, titleView;
    private ImageView ivClose, ivBack;
    private TextView tvTitle;
    private android.webkit.WebView webView;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void setFragmentContent(Context content, ViewGroup container) {
        Bundle mBundle = getArguments();
        url = "";
        if (mBundle != null) {
            url = mBundle.getString("tpr", "");
            productId = mBundle.getString("productId", "");
            myReceipt = mBundle.getString("myReceipt", "");
            gameId = mBundle.getString("gameId", "");
            orderFee = mBundle.getString("orderFee", "");
            usdMoney = mBundle.getFloat("usdMoney", 0);
        }
        layout = LayoutInflater.from(content).inflate(R.layout.tt_sdk_paycenter, null);
        container.addView(layout);

        llRoot = layout.findViewById(R.id.ll_root);
        titleView = layout.findViewById(R.id.titleView);
        webView = layout.findViewById(R.id.payWebview);
        ivClose = layout.findViewById(R.id.iv_close);
        ivBack = layout.findViewById(R.id.iv_back);
        tvTitle = layout.findViewById(R.id.tv_title);
        ivClose.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // Created before the branch below because both modes need it: native mode calls it at
        // once, and web mode calls it when the event arrives.
        googlePayClient = GooglePayClient.create(getActivity(), gameId, myReceipt, this);

        googlePlayListener = new IEventListener() {
            @Override
            public void onEvent(String event, Object data) {
                Log.d(TAG, "googlePlayListener--onEvent");
                // The event payload is ignored. The product id always comes from the fragment
                // arguments.
                googlePayClient.startGooglePay(getActivity(), productId);
            }
        };
        EventDispatcherAgent.defaultAgent().addEventListener(getActivity(), "google_play", googlePlayListener);

        // Native mode hides all web UI, so only the loading dialog (not cancelable) shows while
        // billing runs.
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "USE Google Play native");
            llRoot.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            showLoading(false);
            googlePayClient.startGooglePay(getActivity(), productId);
        } else {
            Log.d(TAG, "USE Google Play web");
            llRoot.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            webView.setVerticalScrollBarEnabled(true);
            webView.setWebChromeClient(new android.webkit.WebChromeClient() {
                @Override
                public void onReceivedTitle(android.webkit.WebView view, String title) {
                    super.onReceivedTitle(view, title);

                    Log.d(TAG, "onReceivedTitle: " + title);
                    if (title != null) {
                        tvTitle.setText(title);
                    }
                }

            });
            // The back arrow's visibility is recomputed after every page load, so it only appears
            // when the WebView has history to return to.
            webView.setWebViewClient(new android.webkit.WebViewClient() {
                @Override
                public void onPageFinished(android.webkit.WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d(TAG, "onPageFinished: url   " + url);
                    // 可后退时才显示返回键
                    if (webView.canGoBack()) {
                        ivBack.setVisibility(View.VISIBLE);
                    } else {
                        ivBack.setVisibility(View.GONE);
                    }
                }
            });

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // A failure to switch to software rendering is only logged, and the page still loads.
            try {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                Log.e(TAG, "disable GPU " + e + " " + webView);
            }

            if (Build.VERSION.SDK_INT >= 24) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Log.d(TAG, "屏蔽webView长按");
                        return true;
                    }
                });
            }

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // setSafeBrowsingEnabled exists only from API 26, hence the version guard.
            if (Build.VERSION.SDK_INT >= 26) {
                settings.setSafeBrowsingEnabled(false);
            }

            // Only the compact bridge gets this fragment as its delegate. TTSDKJSAPI is built with
            // a null second argument.
            TTCompactJSAPI compactTTJS = new TTCompactJSAPI(getActivity(), this);

            TTSDKJSAPI ttSDKJsApi = new TTSDKJSAPI(getActivity(), null);

            // Page script sees these objects under the names TTJSBridge and tt_sdk, so the names
            // must match what the page calls.
            webView.addJavascriptInterface(compactTTJS, "TTJSBridge");
            webView.addJavascriptInterface(ttSDKJsApi, "tt_sdk");

            webView.loadUrl(url);
            Log.d(TAG, "loadUrl: " + url);
        }
    }

    @Override
    public void onClick(View view) {
        // In web mode, back steps through page history and closes only when there is none. In
        // native mode, back and close both finish.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_back:
                if (!TextUtils.isEmpty(url)) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBillingSetupFail() {
        Log.e(TAG, "onBillingSetupFail()");
        ApiFacade.getInstance().notifyOrderState(1, "connect billing service fail");
        finish();
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.e(TAG, "onBillingServiceDisconnected()");
        ApiFacade.getInstance().notifyOrderState(1, "on billing service disconnected");
        finish();
    }

    @Override
    public void querySkuDetailsEmpty() {
        Log.e(TAG, "querySkuDetailsEmpty()");
        ApiFacade.getInstance().notifyOrderState(1, "pay error, product is not exist");
        finish();
    }

    @Override
    public void onPurchasesComplete(GoogleOrderBean googleOrderBean) {
        Log.d(TAG, "onPurchasesComplete()");
        hideLoading();
        // 购买完成后交给服务端校验订单
        payWrapper = PayWrapper.create(this);
        payWrapper.startVerifyPayload(gameId, myReceipt, googleOrderBean);
    }

    @Override
    public void onPurchasesCancel(int responseCode) {
        Log.w(TAG, "onPurchasesCancel()");
        ApiFacade.getInstance().notifyOrderState(1, "pay cancel");
        finish();
    }

    @Override
    public void onPurchasesAlreadyOwned(int responseCode) {
        Log.e(TAG, "onPurchasesAlreadyOwned()");
        ApiFacade.getInstance().notifyOrderState(1, "the goods have been purchased,pay error code:" + responseCode);
        finish();
    }

    @Override
    public void onPurchasesOtherError(int responseCode) {
        Log.e(TAG, "onPurchasesOtherError()");
        ApiFacade.getInstance().notifyOrderState(1, "pay error code:" + responseCode);
        finish();
    }

    @Override
    public void showLoading(boolean isCanCancel) {
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(getActivity());
        }
        loadingDialog.showLoading("", isCanCancel);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    @Override
    public void onPaySuccess(boolean isDelayPay) {
        Log.d(TAG, "onPaySuccess(),isDelayPay:" + isDelayPay);
        Log.e(TAG, "pay orderFee:" + orderFee);
        Log.e(TAG, "pay usdMoney:" + usdMoney);
        AppsFlyerUtils.purchaseSuccessEvent(usdMoney);
        //Umeng
        UmengUtils.Pay.onRealPay(usdMoney);
        String s = isDelayPay ? "pay success pending" : "pay success";
        ApiFacade.getInstance().notifyOrderState(0, s);
        finish();
    }

    @Override
    public void onPayError(String errorTips) {
        Log.e(TAG, "onPayError()" + errorTips);
        ApiFacade.getInstance().notifyOrderState(1, errorTips);
        finish();
    }

    @Override
    public void finish() {

        if (payWrapper != null) {
            payWrapper.onDestroy();
            payWrapper = null;
        }

        if (googlePayClient != null) {
            googlePayClient.onDestroy();
            googlePayClient = null;
        }

        if (getActivity() != null) {
            hideLoading();
            EventDispatcherAgent.defaultAgent().removeDispatcher("google_play");
            getActivity().finish();
        }
    }
}
