/*
 * Account centre for users signed in with an SDK account: it shows the account name and bound
 * email and offers email and password screens. initView reads the name and email and finds the
 * views, and initData writes them to the labels, so initData relies on initView having run.
 * Tapping the email row opens the change-email view when an email is known, or the bind-email view
 * when it is empty. Bind and unbind success events update the email field and label, so the next
 * tap picks the matching screen.
 */
package com.rennonix.gamesdk.core.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.outer.event.AccountCenterEvent;
import com.rennonix.gamesdk.outer.event.BindEmailEvent;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.IEventListener;

/**
 * 描述:趣玩账号账户中心
 */

public class QuwanAccountCenterView extends BaseAccountCenterView {
    private LinearLayout llEmail;
    private TextView tvEmail;
    private TextView tvUsername;
    private LinearLayout llChangePass;

    /**
     * Current bound email; an empty value means nothing is bound and routes a tap to the bind
     * screen.
     */
    private String email;
    private String userName;

    public QuwanAccountCenterView(AccountCenterEvent.AccountCenterEventParams params) {
        super(params);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tt_sdk_account_center_quwan;
    }

    @Override
    protected void initView(View layout) {
        AuthModel authModel = ApiFacade.getInstance().getAuthModel();
        // With no auth model the email falls back to "", so the row leads to binding.
        email = authModel == null ? "" : authModel.getEmail();
        userName = ApiFacade.getInstance().getAccount();
        llEmail = layout.findViewById(R.id.ll_email);
        tvEmail = layout.findViewById(R.id.tv_email);
        tvUsername = layout.findViewById(R.id.tv_username);
        llChangePass = layout.findViewById(R.id.ll_change_pass);
    }

    @Override
    protected void initListener() {
        llEmail.setOnClickListener(this);
        llChangePass.setOnClickListener(this);
        // Listeners are registered with this view as the source, keyed by the bind-success event
        // type.
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.outer.event.BindEmailEvent.TYPE_BIND_EMAIL_SUCCESS", new IEventListener<BindEmailEvent.BindEmailEventParams>() {
            @Override
            public void onEvent(String eventName, BindEmailEvent.BindEmailEventParams bindEmailEventParams) {
                // A null payload leaves the shown email unchanged.
                if (bindEmailEventParams != null && tvEmail != null) {
                    email = bindEmailEventParams.getNewEmail();
                    tvEmail.setText(email);
                }
            }
        });
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.outer.event.BindEmailEvent.TYPE_UNBIND_EMAIL_SUCCESS", new IEventListener<BindEmailEvent.BindEmailEventParams>() {
            @Override
            public void onEvent(String eventName, BindEmailEvent.BindEmailEventParams bindEmailEventParams) {
                // Unbinding clears the email regardless of the payload, switching the next tap to
                // the bind-email view.
                email = "";
                if (tvEmail != null) tvEmail.setText(email);
            }
        });
    }

    @Override
    protected void initData() {
        tvEmail.setText(email);
        tvUsername.setText(userName);
    }

    @Override
    protected void onClick(View v, int viewId) {
        if (viewId == R.id.ll_email) {
            if (!TextUtils.isEmpty(email)) {//邮箱不为空，跳到修改邮箱界面
                // The current email is passed so the change screen knows which address is being
                // replaced.
                ChangeBindEmailView view = new ChangeBindEmailView(params, email);
                showNewDialog(view);
            } else {//邮箱为空，跳到绑定邮箱界面
                BindEmailView bindEmailView = new BindEmailView(params);
                showNewDialog(bindEmailView);
            }
        } else if (viewId == R.id.ll_change_pass) {//修改密码
            ChangePassView changePassView = new ChangePassView(params);
            showNewDialog(changePassView);
        }
    }
}
