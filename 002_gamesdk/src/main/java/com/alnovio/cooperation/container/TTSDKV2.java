/*
 * Process-wide singleton that the game's helper calls; it turns each call into work for ApiFacade,
 * DialogController, AntiAddictManager, FloatViewManager and the picture picker, and answers
 * through SdkCallback. prepare loads the SDK's services. init registers the SDK's screens and a
 * listener for the SDK's own logout requests, sets the channel and the game id that pay later
 * reads, and runs the init steps. Login state lives in ApiFacade; this class keeps only the logout
 * callback. Lifecycle calls keep CoreManager.popupActivity on the activity in front and start or
 * stop the online report.
 */
package com.alnovio.cooperation.container;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.rennonix.gamesdk.container.pictureselector.PictureSelectorUtils;
import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.impl.AntiAddictManager;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.interceptor.GameUpdateInterceptor;
import com.rennonix.gamesdk.core.interceptor.InitInterceptor;
import com.rennonix.gamesdk.core.interceptor.InitParams;
import com.rennonix.gamesdk.core.interceptor.Interceptor;
import com.rennonix.gamesdk.core.interceptor.LanguageInterceptor;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.ContainerActivity;
import com.rennonix.gamesdk.core.ui.account.ExitGameView;
import com.rennonix.gamesdk.core.ui.dialog.DialogController;
import com.rennonix.gamesdk.core.ui.floatview.FloatViewManager;
import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.IEventListener;
import com.rennonix.gamesdk.outer.event.UserAgreementEvent;
import com.rennonix.gamesdk.outer.event.LogoutSuccessEvent;
import com.rennonix.gamesdk.outer.model.PaymentInfo;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.StringUtils;
import com.rennonix.gamesdk.util.AssetsFileUtils;
import com.rennonix.gamesdk.util.PhoneUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's facade for the game: each call hands on to ApiFacade, DialogController and the other
 * parts of the SDK, and answers through an SdkCallback (code 0 = success).
 */
public class TTSDKV2 {
    private static final String TAG = "OSSdk:TTSDKV2";
    /**
     * Not the same event as "event.type.logout": that one asks for a logout (see logoutRequest),
     * while this one, whose parameter is a LogoutSuccessEvent param, is the one setLogoutListener
     * hears.
     */
    private static final String LOGOUT_EVENT = "com.rennonix.gamesdk.events.type.logoutsuccess";
    private static TTSDKV2 instance;

    /**
     * The callback from the latest setLogoutListener call; the single registered listener reads
     * this field at each event, so replacing it redirects answers without registering again.
     */
    private SdkCallback<String> logoutCallback;
    /**
     * The SDK's own screens (switch account, anti-addiction) ask for a logout with event.type.logout;
     * the next login then lets the player choose an account.
     */
    private final IEventListener<Object> logoutRequest = new IEventListener<Object>() {
        @Override
        public void onEvent(String type, Object param) {
            // Stored before logout runs; logout ignores its activity, which is why null is passed.
            PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "switch_account", "on");
            logout(null);
        }
    };

    /**
     * Synchronized lazy creation: the first call creates the instance and every later call returns
     * the same one.
     */
    public static synchronized TTSDKV2 getInstance() {
        if (instance == null) {
            instance = new TTSDKV2();
        }
        return instance;
    }

    /**
     * Once per process: the SDK keeps the application context and loads its services.
     */
    public void prepare(Application application) {
        // Called here with debug false; init calls CoreManager.init again, this time with the
        // activity and the game's own debug flag.
        CoreManager.init(application, false);
        ApiFacade.preload();
    }

    /**
     * Sets the debug flag, the server address and the channel, then runs the init steps; answers 0
     * on the main thread once all steps have passed.
     */
    public void init(Activity activity, GameInfo gameInfo, boolean debug, int type, final SdkCallback<String> callback) {
        CoreManager.init(activity, debug);
        Urlpath.initHead();
        ContainerActivity.register();
        AntiAddictManager.register();
        ExitGameView.register();
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.event.type.logout", logoutRequest);
        ApiFacade.getInstance().setupChannelInfo();
        // GameId comes from the app's assets config and is kept as a string; pay later reads it
        // back through getCurrentGameID.
        ApiFacade.getInstance().setCurrentGameID(StringUtils.valueOf(AssetsFileUtils.readConfig(activity, "GameId")));
        // The steps run in array order, language first and then game update, and each step
        // continues the chain by calling proceed. A step that never calls proceed stops the chain,
        // and the callback is then never answered.
        final InitInterceptor[] steps = {new LanguageInterceptor(), new GameUpdateInterceptor()};
        new Interceptor.Chain<InitParams>() {
            private int next;
            private InitParams data;

            @Override
            public InitParams getData() {
                return data;
            }

            @Override
            public void proceed(InitParams params) {
                // A step may pass on a new InitParams, and getData returns the latest one. Trace:
                // proceed(initial) sees next 0 and runs LanguageInterceptor (next becomes 1); its
                // proceed runs GameUpdateInterceptor (next becomes 2); that step's proceed reaches
                // the post below.
                data = params;
                if (next < steps.length) {
                    steps[next++].intercept(this);
                } else {
                    // Posting puts the answer on the main thread even if a step proceeded from
                    // another thread, and always after init has returned, even when every step
                    // proceeds synchronously.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(0, "init success");
                        }
                    });
                }
            }
        }.proceed(new InitParams(activity));
    }

    public void onCreate(Activity activity) {
        CoreManager.popupActivity = activity;
    }

    /**
     * The callback hears each logout of the SDK (code 0).
     */
    public void setLogoutListener(SdkCallback<String> callback) {
        // Only the first call registers the listener; later calls just replace the callback it
        // reads.
        if (logoutCallback == null) {
            EventDispatcherAgent.defaultAgent().addEventListener(this, LOGOUT_EVENT,
                    new IEventListener<LogoutSuccessEvent.LogoutSuccessEventParam>() {
                        @Override
                        public void onEvent(String type, LogoutSuccessEvent.LogoutSuccessEventParam param) {
                            logoutCallback.onResult(0, "logout");
                        }
                    });
        }
        logoutCallback = callback;
    }

    /**
     * Shows the login screens; on a completed login answers 0 with {deviceId, identifyId,
     * accessToken}, otherwise the SDK's code.
     */
    public void login(final Activity activity, String type, final SdkCallback<String> callback) {
        final IOperateCallback<String> appCallback = new IOperateCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                // A non-zero SDK code goes to the game unchanged, with its message.
                if (code != 0) {
                    callback.onResult(code, msg);
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("deviceId", PhoneUtils.getDeviceId2());
                    json.put("identifyId", ApiFacade.getInstance().getAccount());
                    json.put("accessToken", ApiFacade.getInstance().getAccessToken());
                } catch (JSONException e) {
                    Log.e(TAG, "login json: " + e);
                }
                callback.onResult(0, json.toString());
            }
        };
        // appCallback travels inside the dialog's params, so the game's callback is answered only
        // when that dialog flow calls it back.
        DialogController.getInstance().toShow(8, new UserAgreementEvent.UserAgreementEventParams(activity, appCallback));
    }

    public String getSession() {
        return ApiFacade.getInstance().getSession();
    }

    public String getUid() {
        return String.valueOf(ApiFacade.getInstance().getUid());
    }

    public String getChnlName() {
        return ApiFacade.getInstance().getChannel();
    }

    public boolean isLogin() {
        return ApiFacade.getInstance().isLogin();
    }

    /**
     * Reports the role's event (create, enter, upgrade) to the server.
     */
    public void submitGameRoleInfo(Activity activity, String event, int serverId, String serverName, String roleId,
                                   String roleName, int roleLevel, int vipLevel, long totalCharge, String exInfo) {
        // Every value is sent as a string: for example serverId 7 becomes "7" and roleLevel 12
        // becomes "12". Null names are kept, since HashMap allows null values.
        Map<String, String> props = new HashMap<>();
        props.put("event", event);
        props.put("serverId", String.valueOf(serverId));
        props.put("serverName", serverName);
        props.put("roleId", roleId);
        props.put("roleName", roleName);
        props.put("roleLevel", String.valueOf(roleLevel));
        props.put("vipLevel", String.valueOf(vipLevel));
        props.put("totalCharge", String.valueOf(totalCharge));
        props.put("exInfo", exInfo);
        // The server's answer is only logged; the game gets no result, and a failure is not
        // retried.
        ApiFacade.getInstance().onCharacterEvent(props, new IOperateCallback<Void>() {
            @Override
            public void onResult(int code, Void data) {
                Log.d(TAG, "role event answered " + code);
            }
        });
    }

    /**
     * Orders the purchase; answers 0 when paid, 2 when no login token is left, else the SDK's code.
     */
    public void pay(Activity activity, PayInfo info, final SdkCallback<String> callback) {
        ApiFacade api = ApiFacade.getInstance();
        // Checked before anything is built, so without a login no order reaches the server.
        if (!api.isLogin()) {
            callback.onResult(2, "token expired");
            return;
        }
        PaymentInfo payment = new PaymentInfo();
        payment.setToken(api.getAccessToken());
        payment.setUserId(String.valueOf(api.getUid()));
        payment.setGameId(String.valueOf(api.getCurrentGameID()));
        payment.setCpTradeNo(info.getCpTradeNo());
        payment.setServerId(String.valueOf(info.getServerId()));
        payment.setServerName(info.getServerName());
        payment.setRoleId(info.getRoleId());
        payment.setRoleName(info.getRoleName());
        // The subject serves as both the product id and the order title.
        payment.setProductId(info.getSubject());
        payment.setOrderTitle(info.getSubject());
        payment.setOrderDesc(info.getBody());
        payment.setOrderFee(String.valueOf(info.getCpFee()));
        // The game's fee is in cents.
        payment.setUsdMoney(info.getCpFee() / 100f);
        api.order(payment, activity, new IOperateCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                // The order's code and message reach the game unchanged.
                callback.onResult(code, msg);
            }
        });
    }

    /**
     * Closes the login screens and stops the SDK's timers.
     */
    public void uninit(Activity activity, SdkCallback<String> callback) {
        // Dialogs close first, then the SDK's timers stop; the game is answered 0 synchronously,
        // as there is no failure path.
        DialogController.getInstance().uninit();
        ApiFacade.getInstance().RecycleTimer();
        AntiAddictManager.stopOnLineTimer();
        AntiAddictManager.stopDelayRunnable();
        callback.onResult(0, "uninit success");
    }

    public void logout(Activity activity) {
        // The activity is not used, so logout(null) from logoutRequest behaves the same as a call
        // from the game.
        ApiFacade.getInstance().markUserLogoutInHistory();
        ApiFacade.getInstance().logout();
    }

    public void showFloatView(Activity activity) {
        FloatViewManager.getInstance().show();
    }

    public void hideFloatView(Activity activity) {
        FloatViewManager.getInstance().hide();
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    /**
     * The game is in front again: dialogs open on it and the online report goes on.
     */
    public void onResume(Activity activity) {
        CoreManager.popupActivity = activity;
        // The online report restarts only with a login, while onPause stops it in every case.
        if (isLogin()) {
            ApiFacade.getInstance().startReportOnLine();
        }
    }

    /**
     * The game went to the background: the online report pauses.
     */
    public void onPause(Activity activity) {
        ApiFacade.getInstance().stopReportOnLineTimer();
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // The float view is torn down on any activity's destroy.
        FloatViewManager.getInstance().destory();
        // Cleared only if it still points at this activity, so destroying an older activity after
        // a newer one took over keeps the newer one.
        if (CoreManager.popupActivity == activity) {
            CoreManager.popupActivity = null;
        }
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Picked pictures (feedback) come back here.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result is handed on here without any request-code check.
        PictureSelectorUtils.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
