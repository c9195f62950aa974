/*
 * Builds the account-binding form of user name, password and optional email, shown inside a dialog
 * that hands itself over through attach. On confirm the user name is checked first and then the
 * password, and only the first error found is toasted. When both pass, the values are gathered
 * into a map and given to submitBindAccount, which leads to bindAccountSuccess: a success toast, a
 * bind-success broadcast and dismissal. The dialog field is set only in attach, so attach must run
 * before either button is clicked.
 */
package com.rennonix.gamesdk.core.ui.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.ui.account.customview.EmailEditView;
import com.rennonix.gamesdk.core.ui.account.customview.PassEditView;
import com.rennonix.gamesdk.core.ui.account.customview.UserNameEditView;
import com.rennonix.gamesdk.core.ui.widget.dialog.IDialogView;
import com.rennonix.gamesdk.core.ui.widget.dialog.OnDialogClickLisenter;
import com.rennonix.gamesdk.outer.event.AccountCenterEvent;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as dialog content: getView supplies the inflated layout, and attach receives the hosting
 * dialog and ties its dismissal to close.
 */
public class BindQwAccountView implements IDialogView, View.OnClickListener {

    private final View layout;

    private Button btnOk;
    private ImageView ivBack;
    private TextView tvTitle;
    private UserNameEditView etUsername;
    private EmailEditView etEmail;
    private PassEditView etPass;

    private Dialog dialog;
    private AccountCenterEvent.AccountCenterEventParams params;

    public BindQwAccountView(AccountCenterEvent.AccountCenterEventParams params) {
        this.params = params;
        // Inflated with a null parent, so the root element's layout attributes only take effect
        // once the dialog adds the view. Inflation and every string lookup use the context from
        // CoreManager.
        layout = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_account_center_bind_qw_account, null);
        ivBack = (ImageView) layout.findViewById(R.id.iv_back);
        tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        btnOk = (Button) layout.findViewById(R.id.btn_ok);
        etUsername = (UserNameEditView) layout.findViewById(R.id.etUsername);
        etPass = (PassEditView) layout.findViewById(R.id.et_pass);
        etEmail = (EmailEditView) layout.findViewById(R.id.etEmail);

        tvTitle.setText(CoreManager.getContext().getString(R.string.account_center_account_bind));
        etPass.setIconImageResource(R.drawable.tt_sdk_ic_old_pass);
        etPass.setCurrentInputType(PassEditView.INPUT_TYPE_LOGIN_PASS);
        etPass.setHit(CoreManager.getContext().getString(R.string.account_center_pass_input_tips));
        etEmail.setHit(CoreManager.getContext().getString(R.string.account_center_bind_account_input_email_tips));
        btnOk.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // A null or empty result from checkInput counts as valid. Any other text is the
            // message toasted in the matching else branch, so the password is never checked while
            // the user name is invalid.
            String userNameErrorTips = etUsername.checkInput();
            if (TextUtils.isEmpty(userNameErrorTips)) {
                String passErrorTips = etPass.checkInput();
                if (TextUtils.isEmpty(passErrorTips)) {
                    String email = etEmail.getEditTextString();
                    // This local map shadows the params field of the same name.
                    Map<String, String> params = new HashMap<>();
                    params.put("username", etUsername.getEditTextString());
                    params.put("pass", etPass.getEditTextString());
                    // Email is optional. An empty field leaves the key out, so typing only a user
                    // name and password gives a two-entry map {username, pass}, and adding an
                    // email gives three entries.
                    if (!TextUtils.isEmpty(email)) {
                        params.put("email", email);
                    }
                    submitBindAccount(params);
                } else {
                    ToastUtils.showMsg(passErrorTips);
                }
            } else {
                ToastUtils.showMsg(userNameErrorTips);
            }
        } else if (id == R.id.iv_back) {
            // dialog is null until attach has run, so a back click before attach would throw.
            dialog.dismiss();
        }
    }

    private void submitBindAccount(Map<String, String> params) {
        // No request is sent; binding is reported as successful right away.
        bindAccountSuccess();
    }

    private void bindAccountSuccess() {
        ToastUtils.showMsg(R.string.account_center_bind_account_success);
        // Broadcast with null params, so listeners for this key get no payload. Dismissing
        // afterwards fires the listener set in attach, which calls close.
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.BindAccountEvent.TYPE_BIND_QW_ACCOUNT_SUCCESS", null);
        dialog.dismiss();
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        // Every dismissal goes through close, whether it comes from the back button, the success
        // path or the dialog itself.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                close();
            }
        });
    }

    @Override
    public void close() {
    }
}
