/*
 * Dialog content with a title, a message and two buttons. The setters fill the texts from resource
 * IDs, and CommDialog attaches the dialog and the listener. Either button closes the dialog before
 * the listener gets onEnsure or onCancel.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;

/**
 * A title, a message and cancel/ensure buttons, which close the dialog and tell the listener.
 */
public class AlertDialogView implements IDialogView, View.OnClickListener {

    private final View layout;
    private Dialog dialog;
    private OnDialogClickLisenter lisenter;

    public AlertDialogView(Activity activity) {
        // Inflated without a parent; the hosting dialog gives it one.
        layout = LayoutInflater.from(activity).inflate(R.layout.tt_sdk_dialog_common_alert, null);
        layout.findViewById(R.id.cancel).setOnClickListener(this);
        layout.findViewById(R.id.ensure).setOnClickListener(this);
    }

    public void setTitleTip(int resId) {
        ((TextView) layout.findViewById(R.id.tv_title_content)).setText(resId);
    }

    public void setMessageTip(int resId) {
        ((TextView) layout.findViewById(R.id.tv_content)).setText(resId);
    }

    public void setEnsureText(int resId) {
        ((TextView) layout.findViewById(R.id.ensure)).setText(resId);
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
        // Before attach there is no dialog, so close does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed even when no listener was given.
        close();
        if (lisenter == null) {
            return;
        }
        if (v.getId() == R.id.ensure) {
            lisenter.onEnsure();
        } else {
            lisenter.onCancel();
        }
    }
}
