/*
 * Declares account security calls: password change and reset, email and third-party binding,
 * verification codes, phone binding and real-name submission. Each call reports through a
 * TtRespListener. Typed listeners carry VerifyCodeInfo, FreeBindPhoneInfo or RealNameInfo where a
 * call returns data.
 */
package com.rennonix.gamesdk.core.api.def;

import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.model.VerifyCodeInfo;
import com.rennonix.gamesdk.model.FreeBindPhoneInfo;
import com.rennonix.gamesdk.model.RealNameInfo;

import java.util.Map;

public interface ISecurityApi extends IApiWrapping {
    /**
     * Values for the type argument of emailVerifyCode, one for unbinding and one for binding an
     * email.
     */
    int VERIFY_CODE_UNBIND_EMAIL = 1;
    int VERIFY_CODE_BIND_EMAIL = 2;

    /**
     * Old password first, then the new one.
     */
    void changePassword(String password, String newPassword, TtRespListener listener);

    void accountBindEmail(String email, String code, TtRespListener listener);

    /**
     * Resets with an email code instead of the old password.
     */
    void changePasswordByCode(String email, String newPassword, String code, TtRespListener listener);

    void forgetPassword(String email, TtRespListener listener);

    void accountUnbindEmail(String email, String code, TtRespListener listener);

    /**
     * Takes the password twice, as password and passwordConfirm, the same as bindFree.
     */
    void bindThirdParty(String uuid, String utype, String email, String token, String password, String passwordConfirm, TtRespListener listener);

    /**
     * 验证验证码,一般返回的json中有其他信息记录在VerifyCodeInfo里
     */
    void verifyCode(String email, String code, TtRespListener<VerifyCodeInfo> listener);

    /**
     * 绑定或解绑邮箱时发送电子邮件的验证码,发送给对应邮箱.
     */

    void emailVerifyCode(String email, int type, TtRespListener listener);

    /**
     * Takes email, token, password and its confirmation in one call.
     */
    void bindFree(String email, String token, String password, String passwordConfirm, TtRespListener listener);

    /**
     * Sends an SMS code; type "3" bind phone / real name, "4" free-login bind.
     */
    void getSmsVcode(String phone, String type, TtRespListener<Object> listener);

    /**
     * The code is the SMS code that getSmsVcode sends with type "4".
     */
    void freeLoginBindPhone(String phone, String code, String password, TtRespListener<FreeBindPhoneInfo> listener);

    /**
     * params: newpwd, mobile, name, cardNo, code.
     */
    void freeRealName(Map<String, String> params, TtRespListener<RealNameInfo> listener);

    /**
     * Takes the new password before the old one, the reverse of changePassword.
     */
    void setPasImpl(String account, String newPwd, String oldPwd, TtRespListener listener);
}
