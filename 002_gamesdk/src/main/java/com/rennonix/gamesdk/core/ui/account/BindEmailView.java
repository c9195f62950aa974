/*
 * Dialog body for binding an email to the current account. Sending a code checks the email field
 * and requests emailVerifyCode with 2. On success it disables the code button and starts a
 * countdown. The OK button checks the email and code fields, then calls accountBindEmail. A
 * successful bind writes the email into the auth model, marks LoginInfo as bound, broadcasts
 * BindEmailEvent and dismisses the dialog, whose dismiss listener stops the countdown through
 * close. Each request shows the inherited loading dialog and hides it in onNetworkComplete.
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
import com.rennonix.gamesdk.core.ui.account.customview.EmailEditView;
import com.rennonix.gamesdk.core.ui.account.customview.SmsCodeEditView;
import com.rennonix.gamesdk.core.ui.widget.dialog.IDialogView;
import com.rennonix.gamesdk.core.ui.widget.dialog.OnDialogClickLisenter;
import com.rennonix.gamesdk.outer.event.AccountCenterEvent;
import com.rennonix.gamesdk.outer.event.BindEmailEvent;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.util.ResourceHelper;
import com.rennonix.gamesdk.util.CountDownUtils;
import com.rennonix.gamesdk.util.IMEUtil;
import com.rennonix.gamesdk.util.ToastUtils;

import java.util.Map;

public class BindEmailView extends BaseLoadingDialogView implements IDialogView, View.OnClickListener, SmsCodeEditView.OnClickSendSmsCodeListener {

    private final View layout;
    /**
     * Created on the first successful code send and reused for later sends. It stays null until
     * then, which close checks.
     */
    private CountDownUtils countDownUtils;
    private Dialog dialog;
    private AccountCenterEvent.AccountCenterEventParams params;
    private ImageView ivBack;
    private TextView tvTitle;
    private Button btnOk;

    private EmailEditView etEmail;
    private SmsCodeEditView etCode;

    public BindEmailView(AccountCenterEvent.AccountCenterEventParams params) {
        this.params = params;
        // Inflates with the context from CoreManager, not with the activity held in params.
        layout = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_account_center_bind_email, null);

        ivBack = (ImageView) layout.findViewById(R.id.iv_back);
        tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        btnOk = (Button) layout.findViewById(R.id.btn_ok);

        etEmail = (EmailEditView) layout.findViewById(R.id.etEmail);
        etCode = (SmsCodeEditView) layout.findViewById(R.id.etCode);
        tvTitle.setText(CoreManager.getContext().getString(R.string.account_center_bind_email));
        // The button starts with the get-code label and the same true flag that the countdown
        // passes again when it finishes.
        etCode.setButtonText(CoreManager.getContext().getString(R.string.account_center_get_code), true);

        btnOk.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        etCode.setListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            IMEUtil.hideIME(layout);
            // checkInput returns empty text when a field is valid and a message otherwise. The
            // email is checked first, so when both fields are wrong only the email error is shown.
            String strError = etEmail.checkInput(); //判断邮箱格式
            if (TextUtils.isEmpty(strError)) {
                String strCodeError = etCode.checkInput();
                if (TextUtils.isEmpty(strCodeError)) {
                    String email = etEmail.getEditTextString();
                    String verify = etCode.getEditTextString();
                    bindEmail(email, verify);
                } else {
                    ToastUtils.showMsg(strCodeError);
                }
            } else {
                ToastUtils.showMsg(strError);
            }

        } else if (id == R.id.iv_back) {
            // Requires attach to have set dialog.
            dialog.dismiss();
        }
    }


    private void bindEmail(final String email, String code) {
        showLoadingDialog(params.getActivity());
        // The success path stores the email passed into bindEmail, not the field's current text,
        // so edits made during the request do not change what is saved.
        ApiFacade.getInstance().accountBindEmail(email, code, new TtRespListener() {
            @Override
            public void onNetworkComplete() {
                hideLoadingDialog();
            }

            @Override
            public void onNetSucc(String url, Map params, Object ret) {
                onBindEmailSuccess(email);
            }
        });
    }

    private void onBindEmailSuccess(String newEmail) {
        // The email and the bind flag are updated only when an auth model exists. The event, the
        // toast and the dismissal happen in either case.
        if (ApiFacade.getInstance().getAuthModel() != null) {
            ApiFacade.getInstance().getAuthModel().setEmail(newEmail);
            LoginInfo.getInstance().setBind(true);
        }
        BindEmailEvent.BindEmailEventParams params = new BindEmailEvent.BindEmailEventParams(newEmail);
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.BindEmailEvent.TYPE_BIND_EMAIL_SUCCESS", params);
        ToastUtils.showMsg(R.string.account_center_email_bind_success);
        // Dismissing runs close through the listener set in attach, which stops any running
        // countdown.
        dialog.dismiss();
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
        // This view registers no event listeners, so stopping the countdown is the only cleanup.
        if (countDownUtils != null) {
            countDownUtils.onDestroy();
        }
    }


    @Override
    public void onClickSendSmsCode() {
        String strEmailError = etEmail.checkInput();
        // The keyboard is hidden before the check result is used, so it also closes when the email
        // is rejected.
        IMEUtil.hideIME(layout);
        if (TextUtils.isEmpty(strEmailError)) {
            final String email = etEmail.getEditTextString();
            showLoadingDialog(params.getActivity());
            ApiFacade.getInstance().emailVerifyCode(email, 2, new TtRespListener() {
                @Override
                public void onNetworkComplete() {
                    hideLoadingDialog();
                }

                @Override
                public void onNetSucc(String url, Map params, Object ret) {
                    ToastUtils.showMsg(R.string.email_have_send);
                    smsCodeSendSuccess();
                }
            });
        } else {
            // A failed email check returns before any request, so neither the loading dialog nor
            // the countdown starts.
            ToastUtils.showMsg(strEmailError);
        }
    }

    private void smsCodeSendSuccess() {
        // The button is disabled while the countdown runs. The finishing update resets it with the
        // constructor's label and flag.
        etCode.setButtonEnable(false);
        if (countDownUtils == null) {
            // The counter starts at 10. Each update before the finish relabels the button by
            // filling the remaining count, for example 7, into the get_code_s format.
            countDownUtils = new CountDownUtils(10,
                    new CountDownUtils.OnUpdateDownCountListener() {

                        @Override
                        public void onUpdateDownCount(int currentRemainCount, boolean isFinish) {
                            if (isFinish) {
                                etCode.setButtonText(CoreManager.getContext().getString(R.string.account_center_get_code), true);
                            } else {
                                String text = String.format(ResourceHelper.getString(R.string.get_code_s), currentRemainCount);
                                etCode.setButtonText(text);
                            }

                        }
                    });
        }
        // Every successful send calls startDownCount on the same counter instance.
        countDownUtils.startDownCount();
    }
}
