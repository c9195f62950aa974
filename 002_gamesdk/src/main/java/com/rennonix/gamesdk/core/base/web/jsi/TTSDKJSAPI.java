/*
 * Exposes native SDK features to a web page's JavaScript through a WebView bridge object meant to
 * be registered under JSI_NAME, with each @JavascriptInterface method callable from the page.
 * Title-bar, close, back and title requests go to the delegate, account and game identifiers are
 * read from the ApiFacade and CoreUtil singletons, and payment results are passed to
 * ApiFacade.notifyOrderState. The back-action check is a round trip: native code injects a script,
 * and the page answers through onBackActionResult. After destory clears the context and delegate,
 * the delegate calls do nothing, and the package checks return false.
 */
package com.rennonix.gamesdk.core.base.web.jsi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.outer.model.OrderInfo;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.ResourceHelper;
import com.rennonix.gamesdk.outer.util.StringUtils;
import com.rennonix.gamesdk.util.CoreUtil;
import com.rennonix.gamesdk.util.ToastUtils;

/**
 * java script interface api that provide for javascript use.
 */
@SuppressWarnings({"unused", "unchecked"})
public class TTSDKJSAPI {

    // js interface name
    public static final String JSI_NAME = "tt_sdk";

    private static final String TAG = "OSSdk: TT_SDK_JS_API";

    // who asked for the page's back action (getOnBackActionResult); the page answers through onBackActionResult
    private volatile ValueCallback<Boolean> _onBackActionResult;

    // json converter
    private Gson gson = new Gson();

    // js invoke native delegate
    private TTSDKJSAPIDelegate delegate = null;

    // context
    private Context context = null;

    // The context serves package lookups and app launches, and the delegate receives the page's UI
    // requests; destory clears both.
    public TTSDKJSAPI(Context context, TTSDKJSAPIDelegate delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    public void destory() {
        this.delegate = null;
        this.context = null;

    }

    @JavascriptInterface
    public void showNativeTitleBar(boolean showOrHide) {
        Log.d(TAG, "showNativeTitleBar : " + showOrHide);
        // JavaScript may still call in after destory, so every delegate call is guarded against
        // null.
        if (this.delegate != null) {
            this.delegate.showNativeTitleBar(showOrHide);
        }
    }

    @JavascriptInterface
    public void close() {
        Log.d(TAG, "close ");
        if (this.delegate != null) {
            this.delegate.close();
        }
    }

    @JavascriptInterface
    public void onBackPress() {
        if (this.delegate != null) {
            this.delegate.onBackPress();
        }
    }

    @JavascriptInterface
    public boolean isAppInstalled(String pkgName) {
        Log.d(TAG, "isAppInstalled : " + pkgName);
        if (null != context) {
            PackageManager pm = context.getPackageManager();
            if (null != pm) {
                try {
                    // A missing package throws NameNotFoundException, which is caught so the
                    // method falls through to false.
                    PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                    return info != null;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @JavascriptInterface
    public boolean openApp(String pkgName) {
        Log.d(TAG, "openApp : " + pkgName);

        if (null != context) {
            PackageManager pm = context.getPackageManager();
            if (null != pm) {
                // This yields null for a package that is not installed or has no launchable
                // activity, and the method then returns false without starting anything.
                Intent intent = pm.getLaunchIntentForPackage(pkgName);
                if (intent != null) {
                    context.startActivity(intent);
                    return true;
                }
            }
        }
        return false;
    }

    @JavascriptInterface
    public void onBackActionResult(boolean result) {
        // The volatile field is read once into a local, so a callback swapped in by
        // getOnBackActionResult between the null check and the call cannot change which callback
        // runs.
        ValueCallback<Boolean> callback = this._onBackActionResult;
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }

    /** Asks the page whether it handles the back action itself; its answer comes to callback later, on the JS bridge's thread. */
    public synchronized void getOnBackActionResult(WebView webView, ValueCallback<Boolean> callback) {
        // Only one pending callback is kept: a second request replaces the first, and the field is
        // not cleared after an answer, so a later onBackActionResult from the page still reaches
        // it.
        this._onBackActionResult = callback;
        // The script calls the page's optional window.tt_sdk_ext.onBackAction and turns any falsy
        // result into false; for example, a page without tt_sdk_ext reports false. It answers
        // through window.tt_sdk, so it depends on JSI_NAME staying "tt_sdk".
        webView.loadUrl(
                "javascript: " +
                        "var result = window.tt_sdk_ext && window.tt_sdk_ext.onBackAction && window.tt_sdk_ext.onBackAction();" +
                        "if(!result){result=false};" +
                        "window.tt_sdk.onBackActionResult(result)");
    }

    @JavascriptInterface
    public void updateTitleName(String titleName) {
        Log.d(TAG, "updateTitleName : " + titleName);
        if (this.delegate != null) {
            this.delegate.updateTitleName(titleName);
        }
    }

    // get cid
    @JavascriptInterface
    public long getCID() {
        // The ID is logged before it is returned to the page.
        long cid = ApiFacade.getInstance().getCurrentGameCircleID();
        Log.d(TAG, "js invoke get cid : " + cid);
        return cid;
    }

    // get sdk version
    @JavascriptInterface
    public String getSDKVer() {
        // The page always receives the fixed version string "1".
        String sdkVer = "1";
        Log.d(TAG, "js invoke get sdk version : " + sdkVer);
        return sdkVer;
    }

    @JavascriptInterface
    public long getGID() {
        long gid = ApiFacade.getInstance().getCurrentTTGameID();
        Log.d(TAG, "js invoke get gid : " + gid);
        return gid;
    }


    @JavascriptInterface
    public long getUID() {

        long uid = ApiFacade.getInstance().getUid();
        Log.d(TAG, "js invoke get uid : " + uid);
        return uid;
    }

    @JavascriptInterface
    public String getNick() {
        String nick = ApiFacade.getInstance().getNickName();
        Log.d(TAG, "js invoke get nick : " + nick);
        return nick;
    }

    @JavascriptInterface
    public String getToken() {
        // Unlike the other getters, this one does not log the ticket.
        return CoreUtil.getInstance().getAuthTicket();
    }


    @JavascriptInterface
    public void notifyPayResult(String orderInfo, String status) {

        if (StringUtils.isBlank(orderInfo)) {
            Log.w(TAG, "invalid order info.");
        } else {
            Log.v(TAG, "js invoke notifyPayResult : " + orderInfo);
            // The parsed order is only logged, and the order state sent on comes solely from
            // status, converted by StringUtils.valueOf, with an empty string as the second
            // argument.
            OrderInfo orderInfoObject = gson.fromJson(orderInfo, OrderInfo.class);
            Log.v(TAG, "js invoke notifyPayResult : " + orderInfoObject);

            ApiFacade.getInstance().notifyOrderState(StringUtils.valueOf(status), "");
        }
    }

    @JavascriptInterface
    public void notifyPayResultFromH5(int orderState) {
        Log.v(TAG, "js invoke notifyPayResultFromH5 : " + orderState);
        // The page passes the numeric state directly, so no order JSON is parsed here.
        ApiFacade.getInstance().notifyOrderState(orderState, "");

    }

    @JavascriptInterface
    public boolean isWithAliSavePay() {
        // This and the two checks below return true in every case.
        return true;
    }

    @JavascriptInterface
    public boolean isWithWeChatSavePay() {
        return true;
    }

    @JavascriptInterface
    public boolean isWithUniSavePay() {
        return true;
    }

    @JavascriptInterface
    public void toast(String msg, int duration) {
        Log.v(TAG, "js invoke toast msg : " + msg);
        ToastUtils.showMsg(msg, duration);
    }

    @JavascriptInterface
    public void toast(String msg) {
        Log.v(TAG, "js invoke toast msg : " + msg);
        // The one-argument variant passes a duration of 0 to ToastUtils.
        ToastUtils.showMsg(msg, 0);
    }

    @JavascriptInterface
    public String aToE(String content) {
        Log.v(TAG, "js invoke aToE content : " + content);
        return "";
    }

    @JavascriptInterface
    public int getOrientation() {
        // This returns the Android Configuration orientation value, so the page gets 1 for
        // portrait and 2 for landscape.
        return ResourceHelper.getRes().getConfiguration().orientation;
    }

}
