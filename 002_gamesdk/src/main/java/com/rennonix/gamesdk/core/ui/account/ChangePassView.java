/*
 * Collects the old password and a new password typed twice, asks the server to change the
 * password, and on success updates the locally stored credentials. Confirm checks the old, new and
 * confirmation fields in that order and toasts only the first error. Only when all three pass are
 * the two new entries compared. The request runs under the loading dialog from
 * BaseLoadingDialogView, and a successful response saves the new password locally, passes it to
 * ApiFacade.resetPasswd, toasts and dismisses.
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
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.account.customview.PassEditView;
import com.rennonix.gamesdk.core.ui.widget.dialog.IDialogView;
import com.rennonix.gamesdk.core.ui.widget.dialog.OnDialogClickLisenter;
import com.rennonix.gamesdk.outer.event.AccountCenterEvent;
import com.rennonix.gamesdk.util.ByteUtils;
import com.rennonix.gamesdk.util.IMEUtil;
import com.rennonix.gamesdk.util.ToastUtils;

import java.util.Map;

public class ChangePassView extends BaseLoadingDialogView implements IDialogView, View.OnClickListener {

    private final View layout;

    private Button btnOk;
    private ImageView ivBack;
    private TextView tvTitle;
    private PassEditView etOldPass;
    private PassEditView etNewPass;
    private PassEditView etNewPass2;

    private Dialog dialog;
    private AccountCenterEvent.AccountCenterEventParams params;

    public ChangePassView(AccountCenterEvent.AccountCenterEventParams params) {
        this.params = params;

        layout = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_account_center_change_pass, null);
        ivBack = (ImageView) layout.findViewById(R.id.iv_back);
        tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        etOldPass = (PassEditView) layout.findViewById(R.id.et_old_pass);
        etNewPass = (PassEditView) layout.findViewById(R.id.et_new_pass);
        etNewPass2 = (PassEditView) layout.findViewById(R.id.et_new_pass2);
        btnOk = (Button) layout.findViewById(R.id.btn_ok);

        tvTitle.setText(CoreManager.getContext().getString(R.string.account_center_change_pass));
        etOldPass.setIconImageResource(R.drawable.tt_sdk_ic_old_pass);
        // One PassEditView class serves all three fields, which differ only in icon, input type
        // and hint.
        etOldPass.setCurrentInputType(PassEditView.INPUT_TYPE_OLD_PASS);
        etOldPass.setHit(CoreManager.getContext().getString(R.string.account_center_pass_input_old_pass2));
        etNewPass.setIconImageResource(R.drawable.tt_sdk_ic_new_pass);
        etNewPass.setCurrentInputType(PassEditView.INPUT_TYPE_NEW_PASS);
        etNewPass.setHit(CoreManager.getContext().getString(R.string.account_center_pass_new_pass11));
        etNewPass2.setIconImageResource(R.drawable.tt_sdk_ic_new_confirm_pass);
        etNewPass2.setCurrentInputType(PassEditView.INPUT_TYPE_CONFIRM_PASS);
        etNewPass2.setHit(CoreManager.getContext().getString(R.string.account_center_pass_new_pass22));

        btnOk.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // Hides the keyboard before any toast or request so the message and loading dialog are
            // not covered.
            IMEUtil.hideIME(layout);
            // The chain stops at the first field whose checkInput returns text; later fields are
            // not checked until the earlier ones pass.
            String oldPassErrorTips = etOldPass.checkInput();
            if (TextUtils.isEmpty(oldPassErrorTips)) {
                String newPassErrorTips = etNewPass.checkInput();
                if (TextUtils.isEmpty(newPassErrorTips)) {
                    String newPassConfirmErrorTips = etNewPass2.checkInput();
                    if (TextUtils.isEmpty(newPassConfirmErrorTips)) {
                        String oldPass = etOldPass.getEditTextString();
                        String newPass1 = etNewPass.getEditTextString();
                        String newPass2 = etNewPass2.getEditTextString();
                        // Runs only after every field has passed checkInput. For example, abc123
                        // and abc124 each pass their own field check but differ here, so the
                        // mismatch toast is shown and nothing is sent.
                        if (TextUtils.equals(newPass1, newPass2)) {
                            // Only newPass1 is sent, because at this point it equals newPass2.
                            submitChangePass(oldPass, newPass1);
                        } else {
                            ToastUtils.showMsg(R.string.account_center_two_pass_no_equals);
                        }
                    } else {
                        ToastUtils.showMsg(newPassConfirmErrorTips);
                    }
                } else {
                    ToastUtils.showMsg(newPassErrorTips);
                }
            } else {
                ToastUtils.showMsg(oldPassErrorTips);
            }
        } else if (id == R.id.iv_back) {
            dialog.dismiss();
        }
    }

    /**
     * newPass is final so the anonymous listener can still read it when the response arrives.
     */
    private void submitChangePass(String oldPass, final String newPass) {
        showLoadingDialog(params.getActivity());
        ApiFacade.getInstance().changePassword(oldPass, newPass, new TtRespListener() {
            @Override
            public void onNetworkComplete() {
                // The loading dialog opened in submitChangePass is closed here, in the listener's
                // network-complete callback.
                hideLoadingDialog();
            }

            @Override
            public void onNetSucc(String url, Map params, Object result) {
                changePassSuccess(newPass);
            }
        });
    }

    private void changePassSuccess(String newPass) {
        // Stores ByteUtils.formatPWD of the new password, not the raw text, under the key password
        // in the SDK properties file. This happens before resetPasswd, so both the file and
        // ApiFacade end up holding the new password.
        PropertiesManager.getInstance().setValue(PropertiesConfig.getTTPropertiesFile(), "password", ByteUtils.formatPWD(newPass));
        ApiFacade.getInstance().resetPasswd(newPass);
        ToastUtils.showMsg(R.string.account_center_change_pass_success);
        // Dismissing fires the listener set in attach, which calls close.
        dialog.dismiss();
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        // The dialog is set only here, so both the back button and the success path need attach to
        // have run first.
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
    }
}
