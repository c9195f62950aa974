/*
 * Shows a web page inside a dialog and exposes a JavaScript bridge named TTJSBridge to it. The
 * page loads as soon as the object is constructed. Both the back icon and the finish delegate
 * callback dismiss the dialog, and close does nothing.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Dialog;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.base.web.jsi.TTCompactDelegate;
import com.rennonix.gamesdk.core.base.web.jsi.TTCompactJSAPI;
import com.rennonix.gamesdk.outer.util.Log;

public class livePopupView implements IDialogView, TTCompactDelegate {
    protected static final String TAG = "TTSDK:livePopupView";
    /**
     * Default page loaded by the constructor. loadURL can replace it later in the same WebView.
     */
    private String liveUrl = "https://live.example/pw-web/pw_experience/index.html";

    private android.view.View Layout = LayoutInflater.from(CoreManager.getContext())
            .inflate(R.layout.tt_sdk_popup_for_live, null);

    private OnDialogClickLisenter lisenter;

    private ImageView mImageView;
    private Dialog dialog;
    private WebView mWebView;

    public livePopupView(){
        mImageView = Layout.findViewById(R.id.back_icon);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });

        mWebView = (WebView) Layout.findViewById(R.id.live_webView);
        // Forces software rendering for the WebView. Any exception is only logged, so construction
        // continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            try {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                Log.e(TAG, "disable GPU " + e + " " + mWebView);
            }
        }
        WebSettings webSettings = mWebView.getSettings();
        // setSafeBrowsingEnabled exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        webSettings.setJavaScriptEnabled(true);

        // The bridge receives this object as its delegate, which is how finish can be reached from
        // outside the view.
        TTCompactJSAPI compactTTJS = new TTCompactJSAPI(CoreManager.getContext(), this);
        mWebView.addJavascriptInterface(compactTTJS, "TTJSBridge");
        mWebView.loadUrl(liveUrl);
    }

    public void loadURL(String url){
        Log.d(TAG,"URL: "+url);
        mWebView.loadUrl(url);
    }

    @Override
    public View getView() {
        return Layout;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        this.lisenter = lisenter;
    }

    /**
     * Left empty, so closing has to go through the back icon or finish.
     */
    @Override
    public void close() {
    }

    /**
     * Does nothing until attach has supplied the dialog.
     */
    @Override
    public void finish() {
        if(dialog != null){
            dialog.dismiss();
        }
    }


}
