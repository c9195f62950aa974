/*
 * Drives the change-bound-email flow. It shows the currently bound address, lets the user request
 * a verification code for it, and on confirm unbinds that address with the entered code. It then
 * opens a new BindEmailView dialog so another address can be bound. Each request goes through
 * ApiFacade, with the loading dialog from BaseLoadingDialogView shown first and hidden in
 * onNetworkComplete. A CountDownUtils countdown is created on the first successful send, reused
 * after that, and destroyed by close when the dialog is dismissed.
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
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.ui.account.customview.SmsCodeEditView;
import com.rennonix.gamesdk.core.ui.widget.dialog.CommDialog;
import com.rennonix.gamesdk.core.ui.widget.dialog.IDialogView;
import com.rennonix.gamesdk.core.ui.widget.dialog.OnDialogClickLisenter;
import com.rennonix.gamesdk.outer.event.AccountCenterEvent;
import com.rennonix.gamesdk.outer.event.BindEmailEvent;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.IEventListener;
import com.rennonix.gamesdk.outer.util.ResourceHelper;
import com.rennonix.gamesdk.util.CountDownUtils;
import com.rennonix.gamesdk.util.IMEUtil;
import com.rennonix.gamesdk.util.ToastUtils;

import java.util.Map;

public class ChangeBindEmailView extends BaseLoadingDialogView implements IDialogView, View.OnClickListener, SmsCodeEditView.OnClickSendSmsCodeListener {

    private final View layout;

    private Button btnOk;
    private ImageView ivBack;
    private TextView tvTitle;
    private SmsCodeEditView etCode;
    private TextView tvOldEmail;

    private Dialog dialog;
    private AccountCenterEvent.AccountCenterEventParams params;
    private String email;
    private CountDownUtils countDownUtils;

    public ChangeBindEmailView(AccountCenterEvent.AccountCenterEventParams params, String email) {
        this.params = params;
        this.email = email;

        layout = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_account_center_change_bind_email, null);
        ivBack = (ImageView) layout.findViewById(R.id.iv_back);
        tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        btnOk = (Button) layout.findViewById(R.id.btn_ok);
        etCode = (SmsCodeEditView) layout.findViewById(R.id.etCode);
        tvOldEmail = (TextView) layout.findViewById(R.id.tv_old_email);

        tvTitle.setText(CoreManager.getContext().getString(R.string.account_center_change_bind_email));
        etCode.setButtonText(CoreManager.getContext().getString(R.string.account_center_get_code), true);
        btnOk.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        etCode.setListener(this);

        // The old address is appended straight after the tip text; no separator is added here.
        tvOldEmail.setText(CoreManager.getContext().getString(R.string.account_center_had_bind_tips) + email);

        // Registered with this view as the owner. The dialog null check means a bind-success event
        // that arrives before attach does nothing.
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.outer.event.BindEmailEvent.TYPE_BIND_EMAIL_SUCCESS", new IEventListener<BindEmailEvent.BindEmailEventParams>() {
            @Override
            public void onEvent(String key, BindEmailEvent.BindEmailEventParams params) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // Closes the soft keyboard before validation, so it does not stay open over the toast
            // or the loading dialog that follows.
            IMEUtil.hideIME(layout);
            String codeErrorTips = etCode.checkInput();
            if (TextUtils.isEmpty(codeErrorTips)) {
                // Only the code comes from user input. The address that gets unbound is the one
                // passed to the constructor.
                unBindEmail(etCode.getEditTextString());
            } else {
                ToastUtils.showMsg(codeErrorTips);
            }
        } else if (id == R.id.iv_back) {
            dialog.dismiss();
        }
    }

    private void unBindEmail(String code) {
        showLoadingDialog(params.getActivity());
        // email here is the field holding the currently bound address, so the request targets the
        // address shown in tvOldEmail.
        ApiFacade.getInstance().accountUnbindEmail(email, code, new TtRespListener() {
            @Override
            public void onNetworkComplete() {
                hideLoadingDialog();
            }

            @Override
            public void onNetSucc(String url, Map params, Object result) {
                // The cached email and the LoginInfo bind flag are both reset inside this one
                // check, so when no auth model exists, neither is changed.
                if (ApiFacade.getInstance().getAuthModel() != null) {
                    ApiFacade.getInstance().getAuthModel().setEmail(null);
                    LoginInfo.getInstance().setBind(false);
                }

                EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.BindEmailEvent.TYPE_UNBIND_EMAIL_SUCCESS", null);

                // ChangeBindEmailView.this.params is required because the callback's own params
                // parameter, the request map, shadows the field.
                BindEmailView bindEmailView = new BindEmailView(ChangeBindEmailView.this.params);
                CommDialog.Builder builder = new CommDialog.Builder(ChangeBindEmailView.this.params.getActivity());
                builder.setView(bindEmailView);
                builder.create().show();

                // This dialog is dismissed only after the bind dialog has been shown. Its
                // dismissal runs close, which stops any running countdown.
                dialog.dismiss();
            }
        });
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                close();
            }
        });
    }

    @Override
    public void close() {
        // countDownUtils exists only after a code has been sent successfully, so it can still be
        // null here.
        if (countDownUtils != null) {
            countDownUtils.onDestroy();
        }
    }

    @Override
    public void onClickSendSmsCode() {
        showLoadingDialog(params.getActivity());
        // The address used is the bound one from the constructor, so the code is requested for the
        // old email rather than for any typed input.
        ApiFacade.getInstance().emailVerifyCode(email, 1, new TtRespListener() {
            @Override
            public void onNetworkComplete() {
                hideLoadingDialog();
            }

            @Override
            public void onNetSucc(String url, Map params, Object result) {
                ToastUtils.showMsg(R.string.email_have_send);
                smsCodeSendSuccess();
            }
        });
    }

    private void smsCodeSendSuccess() {
        // Disables the send button before counting starts. Each tick writes the remaining count
        // into the get_code_s format as the button label, and the final tick restores the original
        // get-code label.
        etCode.setButtonEnable(false);
        if (countDownUtils == null) {
            // Built once and kept in the field, so later successful sends restart the same
            // instance instead of registering another listener.
            countDownUtils = new CountDownUtils(10, new CountDownUtils.OnUpdateDownCountListener() {
                @Override
                public void onUpdateDownCount(int currentRemainCount, boolean isFinish) {
                    if (isFinish) {
                        etCode.setButtonText(CoreManager.getContext().getString(R.string.account_center_get_code), true);
                    } else {
                        String tips = String.format(ResourceHelper.getString(R.string.get_code_s), currentRemainCount);
                        etCode.setButtonText(tips);
                    }
                }
            });
        }
        countDownUtils.startDownCount();
    }

}
