/*
 * Declares the two account-center calls, for the help-center page and the official-accounts page;
 * each takes only a response listener, returns nothing, and delivers an AccountCenterInfo
 * asynchronously.
 */
package com.rennonix.gamesdk.core.api.def;

import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.model.AccountCenterInfo;

public interface IAccountCenterApi extends IApiWrapping
{
    /**
     * 获取帮助中心信息
     * @param listener 回调
     */
    public void getHelpCenterH5(TtRespListener<AccountCenterInfo> listener);

    /**
     * 获取公众号页面信息
     * @param listener 回调
     */
    public void getOfficialAccountsH5(TtRespListener<AccountCenterInfo> listener);
}
