/*
 * Shows the splash layout inside a dialog and drops its view once the dialog is dismissed. attach
 * registers a dismiss listener that calls close, which clears the stored view. After that, getView
 * returns null. close does not dismiss the dialog itself, and the click listener passed to attach
 * is ignored.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;

/**
 * desc：显示闪屏
 */
public class SplashDialogView implements IDialogView{

    private View splashView;

    /**
     * 自定义对话框构造器
     */
    @SuppressLint("InlinedApi")
    public SplashDialogView() {
        initView();
    }

    private void initView() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_splash_view, null);

        splashView = view;
    }

    @Override
    public View getView() {
        return splashView;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        // A dialog holds a single dismiss listener, so this replaces any listener set on it
        // earlier.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                close();
            }
        });
    }

    @Override
    public void close() {

        // This only releases the view reference and leaves the dialog's visibility to its owner.
        splashView = null;
    }

}
