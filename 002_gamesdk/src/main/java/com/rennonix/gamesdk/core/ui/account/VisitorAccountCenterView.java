/*
 * Guest account centre whose only action is a bind-account row; tapping it asks DialogController
 * to show dialog 7 for the current activity. When the bind-success event arrives, it reads the
 * login type saved in the token properties file and opens the matching account-centre view. It
 * then dismisses its own dialog, so the user moves to the centre for the new account type without
 * returning here.
 */
package com.rennonix.gamesdk.core.ui.account;

import android.view.View;
import android.widget.LinearLayout;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.dialog.DialogController;
import com.rennonix.gamesdk.outer.event.AccountCenterEvent;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.IEventListener;
import com.rennonix.gamesdk.util.ToastUtils;

/**
 * 描述:游客账户中心
 */

public class VisitorAccountCenterView extends BaseAccountCenterView {
    private LinearLayout llBindAccount;

    public VisitorAccountCenterView(AccountCenterEvent.AccountCenterEventParams params) {
        super(params);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tt_sdk_account_center_visitor;
    }

    @Override
    protected void initView(View layout) {
        llBindAccount = layout.findViewById(R.id.ll_bind_account);
    }

    @Override
    protected void initListener() {
        llBindAccount.setOnClickListener(this);
        // The handler is registered with this view as its source and ignores the event name and
        // payload; it acts only on the stored login type.
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.outer.event.BindAccountEvent.TYPE_BIND_QW_ACCOUNT_SUCCESS", new IEventListener() {
            @Override
            public void onEvent(String eventName, Object eventParams) {
                // The stored "Logintype" value, not the event payload, decides which centre is
                // shown next.
                String currentLoginType = PropertiesManager.getInstance().getValue(PropertiesConfig.getTokenPropertiesFile(),
                        "Logintype");
                BaseAccountCenterView view;
                // "ACCOUNT" maps to the account centre, "Google" or "Facebook" to the third-party
                // centre with that type passed as otherParams, and "TOURIST" to a new guest
                // centre.
                if ("ACCOUNT".equals(currentLoginType)) {
                    view = new QuwanAccountCenterView(params);
                } else if ("Google".equals(currentLoginType) || "Facebook".equals(currentLoginType)) {
                    view = new ThirdPartyAccountCenterView(params,currentLoginType);
                } else if ("TOURIST".equals(currentLoginType)) {
                    view = new VisitorAccountCenterView(params);
                } else {
                    // For an unknown or missing type, a toast is shown and this dialog stays open.
                    ToastUtils.showMsg("loginType is error ");
                    return;
                }
                // The new centre is shown before this one is dismissed. The inherited dialog may
                // be null, so it is checked first.
                showNewDialog(view);
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onClick(View v, int viewId) {
        if (viewId == R.id.ll_bind_account) {
            // The activity from the event parameters hosts the requested dialog.
            DialogController.getInstance().toShowDialog(7, true, params.getActivity());
        }
    }
}
