/*
 * Declares the account operations. Login and registration variants report an AuthModel through a
 * TtRespListener. Getters read the current session, uid, nickname, account, tokens and phone. The
 * last auto-registered account and password are stored and read back as a Pair.
 */
package com.rennonix.gamesdk.core.api.def;

import android.support.annotation.Nullable;
import android.util.Pair;

import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.outer.IOperateCallback;

/**
 * 账号相关Api统一
 */
public interface IAuthApi extends IApiWrapping {
    /**
     * Email counterpart of loginByEmail whose password parameter is named sha1pwd.
     */
    void loginByEmailBySHA1PWD(String email, String sha1pwd, TtRespListener<AuthModel> listener);

    void loginBy3rd(String userId, String thirdId, String accessToken, String utype, TtRespListener<AuthModel> listener);

    void loginByEmail(String account, String pwd, TtRespListener<AuthModel> listener);

    /**
     * Takes no credentials, only the listener.
     */
    void loginByFree(TtRespListener<AuthModel> listener);

    void registerBy3rd(String uuid, String uname, String utype, TtRespListener<AuthModel> listener);

    void registerByEmail(String account, String password, String email, TtRespListener<AuthModel> listener);

    /**
     * Takes no account data, only the listener; getLastAutoRegisterInfo and
     * updateLastAutoRegisterInfo hold the account and password pair.
     */
    void registerAuto(TtRespListener<AuthModel> listener);

    /**
     * Takes the same third-party fields as registerBy3rd except uname.
     */
    void visitorBind3rdRegister(String uuid, String utype, TtRespListener<AuthModel> listener);

    /**
     * Takes the same fields as registerByEmail.
     */
    void visitorBindTTRegister(String account, String password, String email, TtRespListener<AuthModel> listener);

    void logout();

    void reset();

    /**
     * @return 用户中心session, may be null.
     */
    @Nullable
    String getSession();

    /**
     * @return 用户中心uid
     */
    long getUid();

    /**
     * @return 用户中心登录用户呢称.
     */
    String getNickName();

    /**
     * @return 用户中心账号, may be null.
     */
    @Nullable
    String getAccount();

    String getAccessToken();

    /**
     * @return 是否视为已登录状态
     */
    boolean isLogin();

    /**
     * 获取最后一次自动注册信息
     * @return  Pair(first=account,second=pwd)
     */
    Pair<String, String> getLastAutoRegisterInfo();

    /**
     * 更新最后一次自动注册信息
     */
    void updateLastAutoRegisterInfo(String account, String pwd);

    /**
     * 获取AuthModel
     */
    AuthModel getAuthModel();

    String getAliveToken();

    String getAccountAlias();

    String getPhone();

    void setPhone(String phone);

    /**
     * Unlocks the current account with an activation code; 0 = accepted.
     */
    void loginByActivationCode(String code, IOperateCallback<String> callback);
}
