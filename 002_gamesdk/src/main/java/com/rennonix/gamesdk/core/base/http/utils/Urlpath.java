/*
 * Holds the server base URLs in static fields and builds endpoint URLs by appending fixed paths to
 * them. initHead chooses the test or release bases from CoreManager.isDebug(), then lets a base
 * from getServerBase replace them all. The getters read the static fields at call time, so
 * initHead must run before any of them. Until then each field is null and the concatenation yields
 * a string starting with null. Each endpoint hangs off one of the six bases, which differ per
 * service in release but share one host in test.
 */
package com.rennonix.gamesdk.core.base.http.utils;

import android.text.TextUtils;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.ResourceHelper;

public class Urlpath {

    private static final String TAG = "OSSdk:UrlPath";

    /**
     * These are the release bases, one host per service. The biz base already ends in /biz, so biz
     * paths are appended directly.
     */
    public final static String KOREA_RELEASE_BIZ_IP = "https://sdk-biz.platform.example/biz";
    public final static String KOREA_RELEASE_EVENT_IP = "https://sdk-event.platform.example";
    public final static String KOREA_RELEASE_LOGIN_IP = "https://sdk-login.platform.example";
    public final static String KOREA_RELEASE_PAY_IP = "https://sdk-pay.platform.example";
    public final static String KOREA_RELEASE_REGISTER_IP = "https://sdk-register.platform.example";
    public final static String KOREA_TEST_HEAD_IP = "http://sdk-test.platform.example";

    /**
     * Set only by initHead in this class. The fields are public and mutable, so any later write
     * changes every getter that reads them.
     */
    public static String HEAD;
    public static String HEAD_BIZ;
    public static String HEAD_EVENT;
    public static String HEAD_LOGIN;
    public static String HEAD_PAY;
    public static String HEAD_REGISTER;

    public static boolean debug = false;

    /** Red-packet rules page, relative to HEAD_BIZ (see RequestHelper.formatRedpacketUrl). */
    public static final String RED_PACKET_RULES_URL = "/redpacket/rules";

    public static void initHead() {
        // In test mode every base is the one test host, and biz gets /biz appended to match the
        // shape of the release biz base.
        if (CoreManager.isDebug()) {
            // 韩国-测试后台
            HEAD = KOREA_TEST_HEAD_IP;
            HEAD_LOGIN = KOREA_TEST_HEAD_IP;
            HEAD_REGISTER = KOREA_TEST_HEAD_IP;
            HEAD_PAY = KOREA_TEST_HEAD_IP;
            HEAD_BIZ = KOREA_TEST_HEAD_IP + "/biz";
            HEAD_EVENT = KOREA_TEST_HEAD_IP;
        } else {
            // 正式
            HEAD = KOREA_RELEASE_LOGIN_IP;
            HEAD_LOGIN = KOREA_RELEASE_LOGIN_IP;
            HEAD_REGISTER = KOREA_RELEASE_REGISTER_IP;
            HEAD_PAY = KOREA_RELEASE_PAY_IP;
            HEAD_BIZ = KOREA_RELEASE_BIZ_IP;
            HEAD_EVENT = KOREA_RELEASE_EVENT_IP;
        }
        // The override is applied after either branch, so it wins in debug and release alike.
        String base = getServerBase();
        if (base != null) {
            // Every non-biz base becomes the override, and HEAD_BIZ becomes the override plus
            // /biz; a base B gives B for login, pay, register and event, and B/biz for biz.
            HEAD = HEAD_LOGIN = HEAD_REGISTER = HEAD_PAY = HEAD_EVENT = base;
            HEAD_BIZ = base + "/biz";
        }
        Log.d(TAG, HEAD);
    }

    /**
     * The shipped server address override: the Java system property "sdk.server.base", else the
     * string resource sdk_server_base; null (empty) keeps the constants above.
     */
    static String getServerBase() {
        // The system property is checked first. The resource is read only when the property is
        // empty and a context exists, so without a context only the property can override.
        String base = System.getProperty("sdk.server.base");
        if (TextUtils.isEmpty(base) && CoreManager.getContext() != null) {
            base = CoreManager.getContext().getString(R.string.sdk_server_base);
        }
        // Trailing slashes are stripped so joined paths do not double them, turning B// into B. An
        // empty value from both sources returns null and keeps the constants.
        return TextUtils.isEmpty(base) ? null : base.replaceAll("/+$", "");
    }

    public static String get_autoLogin_free() { // 试玩
        return HEAD_LOGIN + "/login/tourist-login";
    }

    public static String get_REGISTER_AUTO() { // 自动注册接口
        return HEAD_REGISTER + "/register/tourist-register";
    }

    public static String get_REGISTER_BY_Email() { // 手机号/ Email Account 注册接口
        return HEAD_REGISTER + "/register/account-register";

    }

    public static String get_accountLogin() {
        return HEAD_LOGIN + "/login/account-login";

    }

    public static String get_TTregister_withVisitor() {// 试玩转正
        return HEAD_REGISTER + "/register/account-register-with-tourist";
    }

    public static String get_3rdRegister_withVisitor() {// 第三方登录转正
        return HEAD_REGISTER + "/register/third-party-authorize-with-tourist";
    }

    /**
     * Third-party authorize goes to the register service, while the token login below goes to the
     * login service.
     */
    public static String get_accountLogin_3rd() { // 第三方登录
        return HEAD_REGISTER + "/register/third-party-authorize";
    }

    public static String get_accountLogin_3rdToken() { // 第三方登录
        return HEAD_LOGIN + "/login/third-party-login";
    }

    public static String get_bindFree() { // 闪电绑定免密
        // The /sdk.server paths hang off HEAD, which equals the login base in release, the test
        // host in debug, and the override when one is set.
        return HEAD + "/sdk.server/rest/account/bindFree.view";
    }

    public static String get_bindThirdParty() { // 第三方绑定
        return HEAD + "/sdk.server/rest/account/bindThirdParty.view";
    }

    public static String get_forgetPassword() { // 找回密码
        return HEAD_BIZ + "/send/verifiy-code";
    }

    public static String get_verifyCode() { // 验证并获取tempToken
        return HEAD + "/sdk.server/rest/account/verifyCode.view";
    }

    public static String get_changePasswordByCode() { // 根据tempToken修改密码
        return HEAD_BIZ + "/forget/account-setpassword";

    }

    public static String get_changePassword() { // change password
        return HEAD_BIZ + "/account/update-password";
    }

    public static String getUnBindEmailVerifyCode() {// 解绑邮箱前的验证码
        return HEAD_BIZ + "/send/unbind-code";
    }

    public static String getBindEmailVerifyCode() { // 绑定邮箱前的验证码
        return HEAD_BIZ + "/send/email-code";
    }

    public static String getAccountUnbindEmail() { // 解绑邮箱接口
        return HEAD_BIZ + "/account/unbind-email";
    }

    public static String getAccountBindEmail() { // 绑定邮箱接口
        return HEAD_BIZ + "/account/bind-email";
    }

    public static String get_logout() {
        return HEAD + "/sdk.server/rest/account/logout.view";
    }

    public static String get_Report() {
        return HEAD + "/sdk.event/rest/user-event/doEvent.view";
    }

    public static String get_loginStatus() {
        return HEAD + "/sdk.online/rest/user/loginstatus.view";
    }

    public static String get_order() {
        // The order, payload-verification and notify calls all use HEAD_PAY, so they reach the
        // same service.
        return HEAD_PAY + "/pay/client-create-order";
    }

    public static String get_verifyPayload() {
        return HEAD_PAY + "/pay/google-verify-payload";
    }

    public static String get_notify() {
        return HEAD_PAY + "/pay/google-pay-notify";
    }

    public static String get_language() {
        return HEAD + "/sdk.server/rest/language/transfer.view";
    }

    public static String get_updatecheck() {
        return HEAD + "/sdk.server/rest/game/updatecheck.view";
    }

    public static String getFqUrl() {
        // This is the one getter that does not read the HEAD fields. Its base comes from the
        // feedback_help_url resource passed through HttpUtils.replaceURL, and the current game id
        // is appended as a query.
        return HttpUtils.replaceURL(ResourceHelper.getString(R.string.feedback_help_url)) + "?gameId=" + ApiFacade.getInstance().getCurrentGameID();
    }

    public static String getFeedbackRelayUrl() { // 获取留言
        return HEAD_BIZ + "/im/get-records-list";
    }

    public static String getFeedbackUploadImageUrl() { // 上传图片
        return HEAD_BIZ + "/pic/upload-pic";
    }

    public static String getFeedbackQuestionUrl() { // 提问题
        return HEAD_BIZ + "/im/add-im-record";
    }

    public static String getFeedbackClearFlagUrl() { // 清除new标记
        return HEAD_BIZ + "/im/update-new-status";
    }

    public static String getHelpCenterUrl() {
        return HEAD_BIZ + "/center/help-center";
    }

    public static String getOfficialAccountsUrl() {
        return HEAD_BIZ + "/center/official-accounts";
    }

    public static String get_AntiAddictionInfoUrl() { // GET 防沉迷检查
        return HEAD_BIZ + "/anti-addiction/check";
    }

    public static String get_VisitorDelayPopRealNameDiaLogUrl() { // GET 游客延迟实名弹窗
        return HEAD_BIZ + "/real-name/visitor-delay-pop";
    }

    public static String get_LoginDelayPopRealNameDiaLogUrl() { // GET 登录延迟实名弹窗
        return HEAD_BIZ + "/real-name/login-delay-pop";
    }

    public static String get_RealNameFirstPop() { // GET 首次实名弹窗上报
        return HEAD_BIZ + "/real-name/first-pop";
    }

    public static String get_VOUCHER_MALL_ENTRY() { // 兑券商城页面
        return HEAD_BIZ + "/voucher/mall";
    }

    public static String get_activate() { // 激活上报
        // Activation and count reports use HEAD_EVENT, which is the event base in release, the
        // test host in debug, or the override.
        return HEAD_EVENT + "/event/activate";
    }

    public static String get_count() { // 按钮/事件统计
        return HEAD_EVENT + "/event/count";
    }

    public static String get_vipReport() {
        return HEAD_BIZ + "/vip/report";
    }

    public static String get_upgrade() {
        return HEAD + "/sdk.server/rest/game/upgrade.view";
    }

    public static String get_smsCode() { // 短信验证码
        return HEAD_BIZ + "/send/sms-code";
    }

    public static String get_bindPhone() { // 免登录账号绑定手机
        return HEAD_BIZ + "/account/bind-phone";
    }

    public static String get_realName() { // 实名认证(绑定手机)
        return HEAD_BIZ + "/account/real-name";
    }

    public static String get_setPassword() { // 设置密码
        return HEAD_BIZ + "/account/set-password";
    }

    public static String get_activationCode() { // 激活码
        return HEAD_LOGIN + "/login/activation-code";
    }

    public static String get_myRedPacket() {
        // Red-packet calls share HEAD_BIZ with RED_PACKET_RULES_URL, which
        // RequestHelper.formatRedpacketUrl joins to the same base.
        return HEAD_BIZ + "/redpacket/my";
    }

    public static String get_receiveRedPacket() {
        return HEAD_BIZ + "/redpacket/receive";
    }

    public static String get_voucherMsgCount() {
        return HEAD_BIZ + "/voucher/msg-count";
    }

    public static String get_messageList() {
        return HEAD_BIZ + "/message/list";
    }

    public static String get_markRead() {
        return HEAD_BIZ + "/message/mark-read";
    }

}
