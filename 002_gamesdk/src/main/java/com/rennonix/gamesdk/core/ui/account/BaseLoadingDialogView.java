/*
 * Keeps one lazily created CommonLoadingDialog per instance, which subclasses show and hide around
 * requests. The dialog is built with the activity from the first show call. It is reused
 * afterward, even when a later call passes a different activity.
 */
package com.rennonix.gamesdk.core.ui.account;

import android.app.Activity;

import com.rennonix.gamesdk.core.ui.dialog.biz.CommonLoadingDialog;

public abstract class BaseLoadingDialogView {

    private CommonLoadingDialog loadingDialog;

    public void showLoadingDialog(Activity activity, String msg, boolean isCanCancel) {
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(activity);
        }
        loadingDialog.showLoading(msg, isCanCancel);
    }

    public void showLoadingDialog(Activity activity, boolean isCanCancel) {
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(activity);
        }
        loadingDialog.showLoading("", isCanCancel);
    }

    public void showLoadingDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(activity);
        }
        loadingDialog.showLoading("", true);
    }

    /**
     * Does nothing if no show call has happened yet.
     */
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }
}
