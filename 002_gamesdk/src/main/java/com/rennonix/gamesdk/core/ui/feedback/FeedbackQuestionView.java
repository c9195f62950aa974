/*
 * Shows a web page in an XWebView with a LoadingView laid over it; loadData loads the URL that
 * ApiFacade feedbackGetFqUrl returns. The view registers itself as the web view's listener: the
 * overlay shows when a page starts, and hides when the page finishes, an error is reported, or
 * progress reaches 90. The back key steps back through web history while there is history, and
 * otherwise lets the event pass on. onClosePager destroys the web view and hides the overlay.
 */
package com.rennonix.gamesdk.core.ui.feedback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.ui.dialog.biz.LoadingView;
import com.rennonix.gamesdk.core.ui.widget.XWebView;
import com.rennonix.gamesdk.outer.util.ResourceHelper;

public class FeedbackQuestionView extends FrameLayout implements XWebView.XWebViewListener {
    private XWebView xWebView;
    private LoadingView loadingView;

    public FeedbackQuestionView(@NonNull Context context) {
        super(context);
        xWebView = new XWebView(context);
        xWebView.setListener(this);
        addView(xWebView.getWebView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new LoadingView(context);
        // Added after the web view, so it is drawn on top of it.
        addView(loadingView);

        xWebView.getWebView().setBackgroundColor(ResourceHelper.getColor(R.color.feedback_webview_bg));

        xWebView.getWebView().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key down, so one press moves back one page; in every other case,
                // false lets the host handle the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 表示按返回键
                    if (xWebView != null && xWebView.canGoBack()) {
                        xWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    public void onClosePager() {
        if (xWebView != null) {
            xWebView.onDestroy(false, false);
        }
        hideLoading();
    }

    public void loadData() {
        if (xWebView != null) {
            xWebView.loadUrl(ApiFacade.getInstance().feedbackGetFqUrl());
        }
    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Returning false lets every URL load inside the web view.
        return false;
    }

    @Override
    public void onPageStarted(String url) {
        showLoading();
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Hides the overlay at 90 so the page shows before onPageFinished arrives.
        if (newProgress >= 90) {
            hideLoading();
        }
    }

    @Override
    public void onPageFinished(String url) {
        hideLoading();
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        hideLoading();
    }
}
