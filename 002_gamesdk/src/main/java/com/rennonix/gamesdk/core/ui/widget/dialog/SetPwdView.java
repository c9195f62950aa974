/*
 * Presents a set-password form after login. Confirm rejects a blank entry, then calls
 * ApiFacade.setPasImpl with the account, the new password and the current password from
 * LoginInfo's auth model. On success it shows a toast, refreshes the stored password, writes an
 * account-history record, runs the real-name check and closes. Closing with the close button also
 * runs the real-name check, so both ways out end with it.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.impl.AntiAddictManager;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.ui.widget.PasEditText;
import com.rennonix.gamesdk.model.AccountHistoryInfo;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.outer.util.ResourceHelper;
import com.rennonix.gamesdk.outer.util.StringUtils;
import com.rennonix.gamesdk.util.MyFaceUtil;
import com.rennonix.gamesdk.util.ToastUtils;

import java.util.Map;

public class SetPwdView extends BaseLoginView {

    private View layout;
    private PasEditText setPasEditText;
    private Button setPasConfirmBtn;
    private TextView setPswHint;
    private ImageView closeIcon;
    private String account;
    private AuthModel authModel;
    private Activity mActivity;

    public SetPwdView(Activity activity, AuthModel authModel, String account, String hint) {
        super(activity);
        layout = getView();
        View back = layout.findViewById(R.id.btn_back);
        // The back button is hidden, which leaves close and confirm as the only exits.
        back.setVisibility(View.GONE);
        layout.findViewById(R.id.btn_close).setOnClickListener(this);
        setPswHint = (TextView) layout.findViewById(R.id.tv_set_pas_phone);
        setPswHint.setText(hint);
        setPasEditText = (PasEditText) layout.findViewById(R.id.pas_et_set_pas);
        setPasConfirmBtn = (Button) layout.findViewById(R.id.btn_set_pas_confirm);
        setPasConfirmBtn.setOnClickListener(this);
        mActivity = activity;
        this.account = account;
        this.authModel = authModel;
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.tt_sdk_item_login_set_password;
    }


    private void setPasImpl() {
        if (StringUtils.isBlank(setPasEditText.getText())) {
            ToastUtils.showMsg("密码不能为空");
            return;
        }
        // Only onNetSucc is overridden, so a failed request shows no message from this class and
        // leaves the form open.
        ApiFacade.getInstance().setPasImpl(account, setPasEditText.getText(), LoginInfo.getInstance().getAuthModel().getPassword(), new TtRespListener() {

            @Override
            public void onNetSucc(String url, Map params, Object result) {
                super.onNetSucc(url, params, result);
                ToastUtils.showMsg(ResourceHelper.getString(R.string.set_pwd_succ));
                // The new password is read back from ApiFacade by account, not from the text
                // field, and stored on the shared auth model. This happens before the history
                // update, which reads that model's password.
                LoginInfo.getInstance().getAuthModel().setPassword(ApiFacade.getInstance().getPassword(SetPwdView.this.account));
                SetPwdView.this.updateAccountHistoryWithMagic(LoginInfo.getInstance().getAuthModel());
                SetPwdView.this.checkRealTime(LoginInfo.getInstance().getAuthModel());
                SetPwdView.this.close();
            }


        });
    }

    /**
     * Works from the authModel switches. With realTimeSwitch 0, the dialog opens only when
     * realNeeded is nonzero and either the first-pop flag or the again flag is nonzero. For
     * example, switch 0, first-pop 1, again 0 and realNeeded 2 reports the pop and opens a
     * real-name dialog that cannot be cancelled. Any nonzero realTimeSwitch skips the dialog and
     * starts the limit-time check instead.
     */
    private void checkRealTime(AuthModel authModel) {
        // 判断是否实时检测
        if (authModel.getRealTimeSwitch() == 0) {
            // 选择重新实名制开关
            if ((authModel.getIsFirstPopRealNameWin() != 0 || authModel.getAgainRealNameSwitch() != 0)
                    && authModel.getRealNeeded() != 0) {
                {
                    AntiAddictManager.getInstance().sendRealNameIsFirstPop(
                            ApiFacade.getInstance().getCurrentGameID(), authModel.getUid(), "login");
                    // realNeeded is passed as mustRealName. The listener is null, so dismissal
                    // reports nothing back here, and the dialog is hosted on
                    // CoreManager.popupActivity.
                    FreeLoginViewControll.getInstance().showRealNameDialog(authModel.getRealNeeded(), null, CoreManager.popupActivity);
                }

            }
        } else {
            AntiAddictManager.getInstance().checkLoginRealNameLimitTime();// 实时检测实名工作
        }
    }

    /**
     * Writes one history row marked as a user account. The icon address is derived from the
     * account name, and ApiFacade decides whether to insert a new row or update an existing one.
     */
    private void updateAccountHistoryWithMagic(AuthModel authModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("account", authModel.getAccount());
        contentValues.put("account_alias", authModel.getAccountAlias());
        contentValues.put("uid", authModel.getUid());
        contentValues.put("account_type", AccountHistoryInfo.ACCOUNT_TYPE_USER);
        contentValues.put("pwd", authModel.getPassword());
        contentValues.put("nick", authModel.getNikename());
        contentValues.put("phone", authModel.getPhone());
        contentValues.put("icon_url", MyFaceUtil.getMyFaceUrl(authModel.getAccount()));
        ApiFacade.getInstance().insertOrUpdateAccountHistory(contentValues);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                checkRealTime(LoginInfo.getInstance().getAuthModel());
                this.close();
                break;
            // This is the last case, so the missing break has no effect.
            case R.id.btn_set_pas_confirm:
                setPasImpl();
        }
    }
}
