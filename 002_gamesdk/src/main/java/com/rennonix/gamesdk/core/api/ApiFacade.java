/*
 * Exposes the SDK's account, security, upgrade, report, history, payment, channel, feedback,
 * message and statistics calls through one singleton. Each interface method forwards unchanged to
 * a sub-API for its interface. The sub-API is created on first use by ApiLoader.getApiInstance and
 * cached in its field. A separate report timer calls onLineNewEvent every five minutes:
 * startReportOnLine schedules it, stopReportOnLineTimer pauses its ticks, and RecycleTimer cancels
 * it. A few extra helpers build a channel summary string, read stored passwords and show a lottery
 * dialog.
 */
package com.rennonix.gamesdk.core.api;

import android.app.Activity;
import android.content.ContentValues;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.rennonix.gamesdk.core.api.def.IAccountHistoryApi;
import com.rennonix.gamesdk.core.api.def.IAuthApi;
import com.rennonix.gamesdk.core.api.def.IAuthHistoryApi;
import com.rennonix.gamesdk.core.api.def.IChannelApi;
import com.rennonix.gamesdk.core.api.def.IFeedbackApi;
import com.rennonix.gamesdk.core.api.def.IGameHistoryApi;
import com.rennonix.gamesdk.core.api.def.IGameSettingApi;
import com.rennonix.gamesdk.core.api.def.IMessageApi;
import com.rennonix.gamesdk.core.api.def.IPaymentApi;
import com.rennonix.gamesdk.core.api.def.IReportApi;
import com.rennonix.gamesdk.core.api.def.ISecurityApi;
import com.rennonix.gamesdk.core.api.def.IStatisticsApi;
import com.rennonix.gamesdk.core.api.def.IUpgradeApi;
import com.rennonix.gamesdk.core.api.impl.ApiLoader;
import com.rennonix.gamesdk.core.base.http.volley.listener.FileDownListener;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.ui.widget.dialog.CommDialog;
import com.rennonix.gamesdk.core.ui.widget.dialog.LotteryView;
import com.rennonix.gamesdk.model.AccountHistoryInfo;
import com.rennonix.gamesdk.model.AccountMsgCount;
import com.rennonix.gamesdk.model.AuthHistoryInfo;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.model.CpRoleParams;
import com.rennonix.gamesdk.model.FeedbackReplyBean;
import com.rennonix.gamesdk.model.FreeBindPhoneInfo;
import com.rennonix.gamesdk.model.GameHistoryInfo;
import com.rennonix.gamesdk.model.GameSettingInfo;
import com.rennonix.gamesdk.model.GameUpdateInfo;
import com.rennonix.gamesdk.model.MessageInfo;
import com.rennonix.gamesdk.model.PatchUpdateBean;
import com.rennonix.gamesdk.model.RealNameInfo;
import com.rennonix.gamesdk.model.RedPacketCenter;
import com.rennonix.gamesdk.model.VerifyCodeInfo;
import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.outer.model.PaymentInfo;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ApiFacade implements IApiFacade {
    private static final String TAG = "OSSdk:ApiFacade";

    private static final Object lock = new Object();
    /**
     * Created by the first getInstance call and never reset here.
     */
    private static ApiFacade ourInstance = null;

    /**
     * Each sub-API field is null until its accessor first runs, then holds the instance ApiLoader
     * returned.
     */
    private IReportApi _reportApi;
    private IAuthApi _authApi;
    private IChannelApi _channelApi;

    private ISecurityApi _securityApi;

    private IUpgradeApi _upgradeApi;
    private IAuthHistoryApi _authHistoryApi;
    private IGameHistoryApi _gameHistoryApi;
    private IGameSettingApi _gameSettingApi;
    private IAccountHistoryApi _accountHistoryApi;
    private IPaymentApi _paymentApi;
    private IFeedbackApi _feedbackApi;
    private IMessageApi _messageApi;
    private IStatisticsApi _statisticsApi;

    /**
     * Created with the facade. RecycleTimer may set it to null, and startReportOnLine then creates
     * a replacement.
     */
    private Timer reportTimer = new Timer();

    /**
     * Set once the report task is scheduled; RecycleTimer clears it when it drops the timer.
     */
    private boolean TimerIsRunning = false;

    /**
     * While true, scheduled ticks still fire but skip the report. stopReportOnLineTimer sets it
     * and startReportOnLine clears it.
     */
    private boolean timerSleep = false;

    /**
     * Written only by setCPID. It starts as an empty string.
     */
    private String CPID = "";

    /**
     * Private, so getInstance is the only way to obtain the facade.
     */
    private ApiFacade() {
        // singleton
    }

    /**
     * Class-level synchronization makes the null check and the creation one step, so threads
     * racing on the first call all get the same object.
     */
    public static synchronized ApiFacade getInstance() {
        if (ourInstance == null) {
            ourInstance = new ApiFacade();
        }

        return ourInstance;
    }

    /**
     * 这里预加载获取Api实例辅助类的对象。
     */
    public static void preload() {
        // Forwards to ApiLoader.preload and does not touch the cached sub-API fields.
        ApiLoader.preload();
    }

    // >>> Internal Api >>>

    synchronized ISecurityApi securityApi() {
        // The instance lock makes concurrent first calls ask ApiLoader only once; later calls
        // return the cached object. Every accessor below follows the same pattern with its own
        // field.
        if (_securityApi == null) {
            _securityApi = ApiLoader.getApiInstance(ISecurityApi.class);
        }

        return _securityApi;
    }

    synchronized IReportApi reportApi() {
        if (_reportApi == null) {
            _reportApi = ApiLoader.getApiInstance(IReportApi.class);
        }

        return _reportApi;
    }

    synchronized IUpgradeApi upgradeApi() {
        if (_upgradeApi == null) {
            _upgradeApi = ApiLoader.getApiInstance(IUpgradeApi.class);
        }
        return _upgradeApi;
    }

    synchronized IAuthApi authApi() {
        if (_authApi == null) {
            _authApi = ApiLoader.getApiInstance(IAuthApi.class);
        }
        return _authApi;
    }

    synchronized IAuthHistoryApi authHistoryApi() {
        if (_authHistoryApi == null) {
            _authHistoryApi = ApiLoader.getApiInstance(IAuthHistoryApi.class);
        }
        return _authHistoryApi;
    }

    synchronized IGameHistoryApi gameHistoryApi() {
        if (_gameHistoryApi == null) {
            _gameHistoryApi = ApiLoader.getApiInstance(IGameHistoryApi.class);
        }
        return _gameHistoryApi;
    }

    synchronized IGameSettingApi gameSettingApi() {
        if (_gameSettingApi == null) {
            _gameSettingApi = ApiLoader.getApiInstance(IGameSettingApi.class);
        }
        return _gameSettingApi;
    }

    synchronized IAccountHistoryApi accountHistoryApi() {
        if (_accountHistoryApi == null) {
            _accountHistoryApi = ApiLoader.getApiInstance(IAccountHistoryApi.class);
        }
        return _accountHistoryApi;
    }

    synchronized IPaymentApi paymentApi() {
        if (null == _paymentApi) {
            _paymentApi = ApiLoader.getApiInstance(IPaymentApi.class);
        }
        return _paymentApi;
    }

    synchronized IChannelApi channelApi() {
        if (null == _channelApi) {
            _channelApi = ApiLoader.getApiInstance(IChannelApi.class);
        }
        return _channelApi;
    }

    synchronized IFeedbackApi feedbackApi() {
        if (null == _feedbackApi) {
            _feedbackApi = ApiLoader.getApiInstance(IFeedbackApi.class);
        }
        return _feedbackApi;
    }

    synchronized IMessageApi messageApi() {
        if (null == _messageApi) {
            _messageApi = ApiLoader.getApiInstance(IMessageApi.class);
        }
        return _messageApi;
    }

    synchronized IStatisticsApi statisticsApi() {
        if (null == _statisticsApi) {
            _statisticsApi = ApiLoader.getApiInstance(IStatisticsApi.class);
        }
        return _statisticsApi;
    }

    // ## 安全 ##

    @Override
    public void registerAuto(TtRespListener<AuthModel> callback) {
        // Registration and login calls go straight to IAuthApi. Their results come back through
        // the callback rather than a return value, and this class adds no argument checks.
        authApi().registerAuto(callback);
    }

    @Override
    public void registerByEmail(String account, String password, String email, TtRespListener<AuthModel> callback) {
        authApi().registerByEmail(account, password, email, callback);
    }

    @Override
    public void loginByFree(TtRespListener<AuthModel> callback) {
        authApi().loginByFree(callback);
    }

    @Override
    public void loginByEmail(String username, String passwd, TtRespListener<AuthModel> callback) {
        authApi().loginByEmail(username, passwd, callback);
    }

    @Override
    public void visitorBindTTRegister(String account, String password, String email, TtRespListener<AuthModel> callback) {
        authApi().visitorBindTTRegister(account, password, email, callback);
    }

    @Override
    public void visitorBind3rdRegister(String uuid, String utype, TtRespListener<AuthModel> callback) {
        authApi().visitorBind3rdRegister(uuid, utype, callback);
    }

    @Override
    public void loginByEmailBySHA1PWD(String email, String sha1pwd, TtRespListener<AuthModel> callback) {
        authApi().loginByEmailBySHA1PWD(email, sha1pwd, callback);
    }

    @Override
    public void registerBy3rd(String uuid, String uname, String utype, TtRespListener<AuthModel> callback) {
        authApi().registerBy3rd(uuid, uname, utype, callback);
    }

    @Override
    public void loginBy3rd(String userId, String thirdId, String accessToken, String utype, TtRespListener<AuthModel> callback) {
        authApi().loginBy3rd(userId, thirdId, accessToken, utype, callback);
    }

    @Override
    public void logout() {
        // Session clearing is left to IAuthApi. The report timer is not stopped here.
        authApi().logout();
    }

    @Override
    public void updateLastAutoRegisterInfo(String account, String password) {
        // Stores an account and password in IAuthApi. getLastAutoRegisterInfo below reads back
        // that API's pair.
        authApi().updateLastAutoRegisterInfo(account, password);
    }

    @Override
    public Pair<String, String> getLastAutoRegisterInfo() {
        return authApi().getLastAutoRegisterInfo();
    }

    @Override
    public void reset() {
        authApi().reset();
    }

    @Override
    public String getSession() {
        return authApi().getSession();
    }

    @Nullable
    @Override
    public String getAccount() {
        // May return null, as annotated, so callers must check before using the account.
        return authApi().getAccount();
    }

    @Override
    public long getUid() {
        return authApi().getUid();
    }

    @Override
    public String getNickName() {
        return authApi().getNickName();
    }

    @Override
    public String getAccessToken() {
        return authApi().getAccessToken();
    }

    @Override
    public String getAliveToken() {
        return authApi().getAliveToken();
    }

    @Override
    public boolean isLogin() {
        return authApi().isLogin();
    }

    @Override
    public AuthModel getAuthModel() {
        return authApi().getAuthModel();
    }

    @Override
    public List<AuthHistoryInfo> getAuthHistories() {
        // Auth-history reads and writes go to IAuthHistoryApi. The current-game and with-phone
        // variants are separate calls on that API, not filters applied here.
        return authHistoryApi().getAuthHistories();
    }

    @Override
    public void deleteAuthHistory(String account) {
        authHistoryApi().deleteAuthHistory(account);
    }

    @Override
    public void updateAuthHistory(AuthHistoryInfo authHistory) {
        authHistoryApi().updateAuthHistory(authHistory);
    }

    @Override
    public AuthHistoryInfo getAuthHistoryByAccount(String account) {
        return authHistoryApi().getAuthHistoryByAccount(account);
    }

    @Override
    public List<AuthHistoryInfo> getCurrentGameAuthHistories() {
        return authHistoryApi().getCurrentGameAuthHistories();
    }

    @Override
    public List<AuthHistoryInfo> getAuthHistoriesWithPhone() {
        return authHistoryApi().getAuthHistoriesWithPhone();
    }

    @Override
    public List<AuthHistoryInfo> getCurrentGameAuthHistoriesWithPhone() {
        return authHistoryApi().getCurrentGameAuthHistoriesWithPhone();
    }

    // ## 绑定与安全 ##

    @Override
    public void bindFree(String email, String token, String password, String passwordConfirm, TtRespListener callback) {
        // Binding, password and email-code calls go to ISecurityApi. Several take a raw
        // TtRespListener, so the response type is not checked at compile time at this layer.
        securityApi().bindFree(email, token, password, passwordConfirm, callback);
    }

    @Override
    public void bindThirdParty(String uuid, String utype, String email, String token, String password, String passwordConfirm, TtRespListener callback) {
        securityApi().bindThirdParty(uuid, utype, email, token, password, passwordConfirm, callback);
    }

    @Override
    public void forgetPassword(String email, TtRespListener callback) {
        securityApi().forgetPassword(email, callback);
    }

    @Override
    public void verifyCode(String email, String code, TtRespListener<VerifyCodeInfo> callback) {
        securityApi().verifyCode(email, code, callback);
    }

    @Override
    public void changePasswordByCode(String email, String newPassword, String code, TtRespListener callback) {
        securityApi().changePasswordByCode(email, newPassword, code, callback);
    }

    @Override
    public void changePassword(String password, String newPassword, TtRespListener callback) {
        securityApi().changePassword(password, newPassword, callback);
    }

    @Override
    public void emailVerifyCode(String email, int type, TtRespListener callback) {
        // The int type is passed through unchanged; its meaning is up to ISecurityApi.
        securityApi().emailVerifyCode(email, type, callback);
    }

    @Override
    public void accountUnbindEmail(String email, String code, TtRespListener callback) {
        securityApi().accountUnbindEmail(email, code, callback);
    }

    @Override
    public void accountBindEmail(String email, String code, TtRespListener callback) {
        securityApi().accountBindEmail(email, code, callback);
    }

    @Override
    public void upgradeRequest(String appId, int gameId, String versionName, String versionCode, TtRespListener<GameUpdateInfo> listener) {
        // Upgrade checks and file downloads go to IUpgradeApi. The md5 for a download is handed
        // over with the path and file name.
        upgradeApi().upgradeRequest(appId, gameId, versionName, versionCode, listener);
    }

    @Override
    public void updateCheck(@NonNull Map<String, String> map, TtRespListener<PatchUpdateBean> listener) {
        upgradeApi().updateCheck(map, listener);
    }

    @Override
    public void downLoadFile(String url, File basePath, String fileName, String md5, FileDownListener listener) {
        upgradeApi().downLoadFile(url, basePath, fileName, md5, listener);
    }

    @Override
    public void reportActivate(IOperateCallback<Void> callback) {
        // Report calls go to IReportApi, and the outcome reaches the IOperateCallback.
        reportApi().reportActivate(callback);
    }

    @Override
    public void onLineNewEvent() {
        // Also the call the report timer makes on each non-paused tick.
        reportApi().onLineNewEvent();
    }

    @Override
    public void onCharacterEvent(Map<String, String> params, IOperateCallback<Void> callback) {
        reportApi().onCharacterEvent(params, callback);
    }

    @Override
    public GameHistoryInfo getGameHistoryById(int gameId) {
        // Game-history lookups are keyed by the int game ID and go to IGameHistoryApi.
        return gameHistoryApi().getGameHistoryById(gameId);
    }

    @Override
    public List<GameHistoryInfo> getGameHistories() {
        return gameHistoryApi().getGameHistories();
    }

    @Override
    public void updateGameHistory(@NonNull GameHistoryInfo gameHistory) {
        gameHistoryApi().updateGameHistory(gameHistory);
    }

    @Override
    public void deleteGameHistory(int gameId) {
        gameHistoryApi().deleteGameHistory(gameId);
    }

    @Override
    public boolean isCurrentGameEnableAutoLogin() {
        // The auto-login flag is read from and written to game history for the current game.
        return gameHistoryApi().isCurrentGameEnableAutoLogin();
    }

    @Override
    public void enableCurrentGameAutoLogin(boolean enableFlag) {
        gameHistoryApi().enableCurrentGameAutoLogin(enableFlag);
    }

    @Override
    public void markUserLogoutInHistory() {
        gameHistoryApi().markUserLogoutInHistory();
    }

    @Nullable
    @Override
    public GameSettingInfo getGameSettingInfoByUid(long uid) {
        // Settings lookups may return null, as annotated, when IGameSettingApi has no entry.
        return gameSettingApi().getGameSettingInfoByUid(uid);
    }

    @Override
    public void updateGameSetting(@NonNull GameSettingInfo gameSetting) {
        gameSettingApi().updateGameSetting(gameSetting);
    }

    @Nullable
    @Override
    public GameSettingInfo getCurrentGameSetting() {
        return gameSettingApi().getCurrentGameSetting();
    }

    @Override
    public AccountHistoryInfo getAccountHistoryByAccount(String account) {
        // Account-history calls go to IAccountHistoryApi. getPassword below also reads through
        // here.
        return accountHistoryApi().getAccountHistoryByAccount(account);
    }

    @Override
    public List<AccountHistoryInfo> getAccountHistories() {
        return accountHistoryApi().getAccountHistories();
    }

    @Override
    public void insertOrUpdateAccountHistory(@NonNull ContentValues accountCV) {
        accountHistoryApi().insertOrUpdateAccountHistory(accountCV);
    }

    @Override
    public void deleteAccountHistory(String account) {
        accountHistoryApi().deleteAccountHistory(account);
    }

    @Override
    public String getPasswordFromHistory(String account) {
        return accountHistoryApi().getPasswordFromHistory(account);
    }

    @Override
    public void resetPasswd(String passwd) {
        accountHistoryApi().resetPasswd(passwd);
    }

    @Override
    public void order(PaymentInfo payInfo, Activity context, IOperateCallback<String> payCb) {
        // Order placement needs the calling Activity, which is handed to IPaymentApi along with
        // the payment info.
        paymentApi().order(payInfo, context, payCb);
    }

    @Override
    public void verifyPayload(String myPayloadJsonStr,
                              String googlePayloadJsonStr,
                              String signData,
                              String signature,
                              TtRespListener callback) {
        // Four payload and signature strings are forwarded to IPaymentApi in the order received.
        paymentApi().verifyPayload(myPayloadJsonStr, googlePayloadJsonStr, signData, signature, callback);
    }

    @Override
    public void notifyPayCenter(String myPayloadJsonStr, String googlePayloadJsonStr, String signData, TtRespListener callback) {
        paymentApi().notifyPayCenter(myPayloadJsonStr, googlePayloadJsonStr, signData, callback);
    }

    @Override
    public void notifyOrderState(int payState, String orderID) {
        paymentApi().notifyOrderState(payState, orderID);
    }

    @Override
    public void setupChannelInfo() {
        // Channel and game-ID state lives in IChannelApi. Each getter below makes a new call to
        // it, with nothing cached in the facade.
        channelApi().setupChannelInfo();
    }

    @Override
    public void setCurrentGameID(int gameID) {
        channelApi().setCurrentGameID(gameID);
    }

    @Override
    public int getCurrentGameID() {
        return channelApi().getCurrentGameID();
    }

    @Override
    public void setCurrentTTGameID(int gameID) {
        channelApi().setCurrentTTGameID(gameID);
    }

    @Override
    public int getCurrentTTGameID() {
        return channelApi().getCurrentTTGameID();
    }

    @Override
    public String getCurrentGameName() {
        return channelApi().getCurrentGameName();
    }

    @Override
    public void setCurrentGameCircleID(long gameCircleID) {
        channelApi().setCurrentGameCircleID(gameCircleID);
    }

    @Override
    public long getCurrentGameCircleID() {
        return channelApi().getCurrentGameCircleID();
    }

    @Override
    public void setDebugCpId(String cp) {
        channelApi().setDebugCpId(cp);
    }

    @Override
    public String getChannel() {
        return channelApi().getChannel();
    }

    @Override
    public String getCurrentChannel() {
        return channelApi().getCurrentChannel();
    }

    @Override
    public String getCpId() {
        return channelApi().getCpId();
    }

    @Override
    public String getPatchCpId() {
        return channelApi().getPatchCpId();
    }

    @Override
    public String getCurrentCpId() {
        return channelApi().getCurrentCpId();
    }

    public String listChannelInfo() {
        // Builds a one-line summary from four IChannelApi calls. For example, channels a and b
        // with CP IDs c and d give "[ Channel Info :O-Channel = a, C-Channel = b, O-CP = c, C-CP =
        // d]". A null value appears as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("[ Channel Info :");
        sb.append("O-Channel = ").append(getChannel()).append(", ");
        sb.append("C-Channel = ").append(getCurrentChannel()).append(", ");
        sb.append("O-CP = ").append(getCpId()).append(", ");
        sb.append("C-CP = ").append(getCurrentCpId()).append("]");
        return sb.toString();
    }

    public void setCPID(String cpid) {
        // Only stores the value in CPID.
        this.CPID = cpid;
    }

    public void startReportOnLine() {
        // A repeated call only clears the pause flag, so at most one task is scheduled per Timer.
        if (TimerIsRunning) {
            timerSleep = false;
        } else {
            TimerIsRunning = true;
            timerSleep = false;
            // A Timer that has been cancelled cannot take new tasks, which is why RecycleTimer
            // drops it and a fresh one is made here.
            if (reportTimer == null) {
                reportTimer = new Timer();
            }
            // The first report comes 1000 ms after scheduling and then one every 300000 ms (5 × 60
            // × 1000), on the Timer's own thread.
            reportTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A paused tick does nothing, but the schedule keeps running.
                    if (timerSleep == false) {
                        onLineNewEvent();
                    }
                }
            }, 1000, 5 * 60 * 1000);
        }
    }

    public void stopReportOnLineTimer() {
        // Pauses reporting without cancelling the task. Only RecycleTimer ends the schedule.
        timerSleep = true;
    }

    /**
     * Unlike stopReportOnLineTimer, this ends the schedule and discards the Timer rather than
     * pausing ticks.
     */
    public void RecycleTimer() {
        if (reportTimer != null) {
            // Cancels only if a task was ever scheduled; otherwise the idle timer is kept. Once
            // cancelled, the Timer is dropped and TimerIsRunning cleared, so a later
            // startReportOnLine schedules the report again on a new Timer.
            if (TimerIsRunning) {
                reportTimer.cancel();
                reportTimer = null;
                TimerIsRunning = false;
            }
        }
    }

    @Override
    public String feedbackGetFqUrl() {
        // Feedback calls go to IFeedbackApi. The submit call forwards the role data, question
        // type, text and URL list unchanged.
        return feedbackApi().feedbackGetFqUrl();
    }

    @Override
    public void feedbackGetReplayList(TtRespListener<FeedbackReplyBean> callback) {
        feedbackApi().feedbackGetReplayList(callback);
    }

    @Override
    public void feedbackSubmitQuestion(CpRoleParams cpRoleParams, int questionType, String content, List<String> urls, TtRespListener callback) {
        feedbackApi().feedbackSubmitQuestion(cpRoleParams, questionType, content, urls, callback);
    }

    @Override
    public void feedbackClearReadFlag(long uid, String gameId, TtRespListener callback) {
        feedbackApi().feedbackClearReadFlag(uid, gameId, callback);
    }

    @Override
    public String getAccountAlias() {
        // Alias and phone are held by IAuthApi, so setPhone changes what getPhone returns there.
        return authApi().getAccountAlias();
    }

    @Override
    public String getPhone() {
        return authApi().getPhone();
    }

    @Override
    public void setPhone(String phone) {
        authApi().setPhone(phone);
    }

    @Override
    public void loginByActivationCode(String code, IOperateCallback<String> callback) {
        // Activation-code login reports through an IOperateCallback of String rather than a
        // TtRespListener.
        authApi().loginByActivationCode(code, callback);
    }

    @Override
    public void getSmsVcode(String phone, String type, TtRespListener<Object> listener) {
        // SMS codes, phone binding and real-name checks go to ISecurityApi with their parameter
        // maps unchanged.
        securityApi().getSmsVcode(phone, type, listener);
    }

    @Override
    public void freeLoginBindPhone(String phone, String code, String password, TtRespListener<FreeBindPhoneInfo> listener) {
        securityApi().freeLoginBindPhone(phone, code, password, listener);
    }

    @Override
    public void freeRealName(Map<String, String> params, TtRespListener<RealNameInfo> listener) {
        securityApi().freeRealName(params, listener);
    }

    @Override
    public void setPasImpl(String account, String newPwd, String oldPwd, TtRespListener listener) {
        securityApi().setPasImpl(account, newPwd, oldPwd, listener);
    }

    /**
     * The stored password of an account (account history).
     */
    public String getPassword(String account) {
        // Returns the same value as getPasswordFromHistory. This helper is not part of IApiFacade.
        return getPasswordFromHistory(account);
    }

    @Override
    public void vipReport(Map<String, String> params, Object tag, TtRespListener<Void> listener) {
        // The tag object is forwarded to IReportApi along with the parameter map.
        reportApi().vipReport(params, tag, listener);
    }

    @Override
    public void getMyRedPacket(TtRespListener<RedPacketCenter> listener) {
        // Red-packet calls go to IPaymentApi, not IMessageApi.
        paymentApi().getMyRedPacket(listener);
    }

    @Override
    public void reportRedPacket(String redPacketId, TtRespListener<Void> listener) {
        paymentApi().reportRedPacket(redPacketId, listener);
    }

    @Override
    public void updatePaymentActivity(Activity activity) {
        // Gives IPaymentApi the Activity to use for later payment calls.
        paymentApi().updatePaymentActivity(activity);
    }

    @Override
    public void countButton(String key, String value) {
        statisticsApi().countButton(key, value);
    }

    @Override
    public void countEvent(String key, String value, boolean immediately) {
        // The immediately flag is passed to IStatisticsApi unchanged.
        statisticsApi().countEvent(key, value, immediately);
    }

    @Override
    public void getVoucherMsgCount(Object tag, TtRespListener<AccountMsgCount> listener) {
        // Message counts, read marks, red-point flags, float permission and lottery flags are all
        // held by IMessageApi. Counts travel as strings.
        messageApi().getVoucherMsgCount(tag, listener);
    }

    @Override
    public void setAccountMsg(String count) {
        messageApi().setAccountMsg(count);
    }

    @Override
    public String getAccountMsg() {
        return messageApi().getAccountMsg();
    }

    @Override
    public void setAccountMsgHasRead(String count) {
        messageApi().setAccountMsgHasRead(count);
    }

    @Override
    public String getAccountMsgHasRead() {
        return messageApi().getAccountMsgHasRead();
    }

    @Override
    public List<MessageInfo> getMessageInfo(int ttGameId) {
        return messageApi().getMessageInfo(ttGameId);
    }

    @Override
    public void requestMessageInfo(String ttGameId, String page, TtRespListener<MessageInfo> listener) {
        messageApi().requestMessageInfo(ttGameId, page, listener);
    }

    @Override
    public void markRead(int ttGameId, String msgId) {
        messageApi().markRead(ttGameId, msgId);
    }

    @Override
    public String getMsgReplyType() {
        return messageApi().getMsgReplyType();
    }

    @Override
    public void setMsgReplyType(String type) {
        messageApi().setMsgReplyType(type);
    }

    @Override
    public void setCustomerRedPoint(boolean show) {
        messageApi().setCustomerRedPoint(show);
    }

    @Override
    public boolean isCustomerRedPoint() {
        return messageApi().isCustomerRedPoint();
    }

    @Override
    public void setFloatPermission(String value) {
        messageApi().setFloatPermission(value);
    }

    @Override
    public String getFloatPermission() {
        return messageApi().getFloatPermission();
    }

    @Override
    public boolean isLoginLottery() {
        // The login and recharge lottery switches are read and written separately in IMessageApi.
        return messageApi().isLoginLottery();
    }

    @Override
    public void setLoginLottery(boolean enable) {
        messageApi().setLoginLottery(enable);
    }

    @Override
    public boolean isRechargeLottery() {
        return messageApi().isRechargeLottery();
    }

    @Override
    public void setRechargeLottery(boolean enable) {
        messageApi().setRechargeLottery(enable);
    }

    @Override
    public void setRedPointLoginLotto(boolean show) {
        messageApi().setRedPointLoginLotto(show);
    }

    @Override
    public boolean isRedPointLoginLotto() {
        return messageApi().isRedPointLoginLotto();
    }

    /**
     * Opens the lottery page (type 1 login lotto, 2 recharge lotto) in a dialog over the popup
     * activity.
     */
    public void showLotteryDialog(int type) {
        // The dialog is anchored on CoreManager's popup activity. When it is null, the call
        // returns without showing anything.
        Activity activity = CoreManager.popupActivity;
        if (activity == null) {
            return;
        }
        // The same activity is passed as both constructor arguments.
        LotteryView view = new LotteryView(activity, activity);
        CommDialog dialog = new CommDialog.Builder(activity).setView(view).create();
        // The page for the given type is requested before the dialog is shown.
        view.loadURL(type);
        dialog.show();
    }

}
