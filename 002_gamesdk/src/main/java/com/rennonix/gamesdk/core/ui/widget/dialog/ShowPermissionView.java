/*
 * Shows a permission notice page in a dialog and reports when the user accepts it. The constructor
 * inflates a layout holding a web view and a confirm button, and loads a page whose address comes
 * from a string resource with the current game ID appended. The host must call attach with the
 * dialog so that close can dismiss it. Tapping confirm dismisses that dialog and then passes code
 * 0 to the callback given at construction.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.outer.IOperateCallback;

/**
 * desc：显示权限申请
 */
public class ShowPermissionView implements IDialogView,View.OnClickListener{
    private final static String TAG = "ShowPermissionView";

    private Button ensure_permission;
    private WebView webView_permission;

    private View layout;
    private Dialog dialog;
    private OnDialogClickLisenter lisenter;

    private IOperateCallback<String> permissionCallback;

    /**
     * 自定义对话框构造器
     */
    @SuppressLint("InlinedApi")
    public ShowPermissionView(IOperateCallback<String> callback) {
        initView();
        permissionCallback = callback;
    }

    private void initView() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_permission, null);
        layout = view;
        ensure_permission = (Button) view.findViewById(R.id.ensure_permission);
        ensure_permission.setOnClickListener(this);

        webView_permission = (WebView) view.findViewById(R.id.webView_permission);
        // A transparent background lets the dialog's own background show through while the page
        // loads.
        webView_permission.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView_permission.getSettings();
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // setSafeBrowsingEnabled exists only from API 26 (O), so older devices skip the call.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        // The game ID goes in as a plain query parameter: with base "<base>" and game ID 7 the
        // result is "<base>?gameId=7".
        String permissionUrl = CoreManager.getContext().getResources().getString(R.string.permission_url)
                +"?gameId="+ ApiFacade.getInstance().getCurrentGameID();
        Log.d(TAG, "permission url:" + permissionUrl);

        webView_permission.loadUrl(permissionUrl);
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        this.lisenter = lisenter;

    }

    @Override
    public void close() {
        // Before attach has run, dialog is null and close does nothing, but the click handler
        // still fires the callback.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ensure_permission:
                // The dialog is dismissed before the callback runs, so the caller reacts with the
                // dialog already gone.
                close();

                if (permissionCallback != null) {
                    permissionCallback.onResult(0, "agree permission succ");
                }
                break;
        }
    }


}
