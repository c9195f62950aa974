/*
 * Account centre for third-party logins that only shows a provider flag icon. The login type
 * arrives as otherParams: "Facebook" selects the Facebook flag, and any other string selects the
 * Google flag.
 */
package com.rennonix.gamesdk.core.ui.account;

import android.view.View;
import android.widget.ImageView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.outer.event.AccountCenterEvent;
import com.rennonix.gamesdk.outer.util.ResourceHelper;

/**
 * 描述:第三方账号（Facebook/Google）账户中心
 */

public class ThirdPartyAccountCenterView extends BaseAccountCenterView {
    private ImageView ivIcon;
    private String currentLoginType;

    public ThirdPartyAccountCenterView(AccountCenterEvent.AccountCenterEventParams params) {
        super(params);
    }

    public ThirdPartyAccountCenterView(AccountCenterEvent.AccountCenterEventParams params, Object otherParams) {
        super(params, otherParams);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tt_sdk_account_center_third_party;
    }

    @Override
    protected void initView(View layout) {
        ivIcon = layout.findViewById(R.id.iv_icon);
        // When otherParams is null or not a String, the icon keeps whatever the layout defines.
        if (otherParams != null && otherParams instanceof String) {

            this.currentLoginType = (String) otherParams;
            if ("Facebook".equals(currentLoginType)) {
                ivIcon.setImageDrawable(ResourceHelper.getDrawable(R.drawable.tt_sdk_ic_facebook_flag));
            } else {
                ivIcon.setImageDrawable(ResourceHelper.getDrawable(R.drawable.tt_sdk_ic_google_flag));
            }
        }
    }

    /**
     * No listeners, data or click handling: this centre only displays the flag.
     */
    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onClick(View v, int viewId) {

    }
}
