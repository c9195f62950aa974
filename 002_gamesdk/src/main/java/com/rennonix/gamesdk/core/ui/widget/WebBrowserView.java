/*
 * Hosts a web page inside a frame that a dialog can show. The constructor stacks a full-size web
 * view under a loading overlay, routes the page callbacks back to this view, and starts loading
 * the given URL when it is non-empty. Page-start events show the overlay and page-finish events
 * hide it, so the overlay follows each navigation. The back key walks the page history before the
 * dialog sees it, and dismissing the attached dialog tears the web view down through close(),
 * after which the view cannot load again.
 */
package com.rennonix.gamesdk.core.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rennonix.gamesdk.core.ui.dialog.biz.LoadingView;
import com.rennonix.gamesdk.core.ui.widget.dialog.IDialogView;
import com.rennonix.gamesdk.core.ui.widget.dialog.OnDialogClickLisenter;

public class WebBrowserView extends FrameLayout implements IDialogView, XWebView.XWebViewListener {

    private XWebView xWebView;
    private String url;
    private LoadingView loadingView;
    private Dialog dialog;

    public WebBrowserView(@NonNull Context context, String url) {
        super(context);
        this.url = url;
        xWebView = new XWebView(context);
        xWebView.setListener(this);
        // Added first so that the loading overlay added next draws on top of the page.
        addView(xWebView.getWebView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new LoadingView(context);
        addView(loadingView);

        // Back is consumed only on key-down while the page has history; otherwise false lets the
        // key fall through, so on the first page the host dialog handles back itself.
        xWebView.getWebView().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode
                        == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && xWebView != null && xWebView.canGoBack()) {
                    xWebView.goBack();
                    handled = true;
                }
                return handled;
            }
        });

        // An empty URL leaves the page blank; the web view's settings and clients are installed
        // only by the first real load.
        if (!TextUtils.isEmpty(this.url)) {
            xWebView.loadUrl(this.url);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void attach(@NonNull Dialog dialog, final OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        // Every dismissal of the dialog routes here, so the web view is destroyed with it; the
        // click listener passed in is not kept.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                WebBrowserView.this.close();
            }
        });
    }

    @Override
    public void close() {
        if (xWebView != null) {
            // Keeps cookies and history, but detaches the web view from this frame and destroys
            // it, so this instance cannot load pages afterwards.
            xWebView.onDestroy(false, false);
        }
        hideLoading();
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Returning false leaves every link to XWebView, which falls back to the default
        // WebViewClient decision and loads it in place.
        return false;
    }

    @Override
    public void onPageStarted(String url) {
        showLoading();
    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void onPageFinished(String url) {
        hideLoading();
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {

    }
}
