/*
 * Inflates a login-success tip that shows the account and an optional switch-account button, for
 * use inside a dialog that hands itself over through attach. The button is visible only when the
 * asset config's change-account value is the string "True"; otherwise it is INVISIBLE and still
 * takes its space. Tapping it dismisses the attached dialog, then tells the DialogClickListener to
 * switch accounts.
 */
package com.rennonix.gamesdk.core.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.ui.widget.dialog.IDialogView;
import com.rennonix.gamesdk.core.ui.widget.dialog.OnDialogClickLisenter;
import com.rennonix.gamesdk.util.AssetsFileUtils;

public class LoginsuccTipView implements IDialogView, View.OnClickListener {

    View view;
    private Dialog dialog;
    private DialogClickListener listener;

    TextView tv_account;
    ImageView iv_switch;

    private OnDialogClickLisenter myListener;

    public LoginsuccTipView(Context context) {
        view = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_loginsuccess_tip_new, null);
        tv_account = view.findViewById(R.id.tv_tip_account);
        iv_switch = view.findViewById(R.id.iv_tip_switch);
        iv_switch.setOnClickListener(this);
        // The literal is on the left, so a null config value just hides the button. The match is
        // case-sensitive, so "true" also hides it.
        if ("True".equals(AssetsFileUtils.parseChangeAccount4Config(CoreManager.getContext()))) {
            iv_switch.setVisibility(View.VISIBLE);
        } else {
            iv_switch.setVisibility(View.INVISIBLE);
        }
    }

    public LoginsuccTipView setAccount(String account) {
        // Prepends a fixed label and returns this so calls can be chained after construction.
        tv_account.setText("账号:" + account);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tip_switch:
                //切换账号
                dialog.dismiss();
                if (listener != null) {
                    listener.onEnsureSwitch();
                }
                break;
        }
    }


    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public interface DialogClickListener {

        void onEnsureSwitch();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        this.myListener = lisenter;
    }

    @Override
    public void close() {
        // Does nothing if attach was never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
