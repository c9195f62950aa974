/*
 * Runs per-login compliance loops as self-rescheduling Runnables on one shared Handler. A login
 * event stores the auth model, starts one real-name reminder loop (guest or account, chosen from
 * the stored login type) and starts an anti-addiction poll. A logout event cancels the loops and
 * closes the tip dialog. Each loop reposts itself every two minutes (two seconds in debug) before
 * querying the server. It removes itself when offline, when real-name is done or switched off, or
 * once it has shown its dialog, which appears two seconds later on the main looper.
 */
package com.rennonix.gamesdk.core.api.impl;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.RequestHelper;
import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.core.base.http.utils.HttpUtils;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.TtRequest;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.dialog.DialogController;
import com.rennonix.gamesdk.core.ui.widget.dialog.CommDialog;
import com.rennonix.gamesdk.core.ui.widget.dialog.FreeLoginLimitTipView;
import com.rennonix.gamesdk.core.ui.widget.dialog.FreeLoginViewControll;
import com.rennonix.gamesdk.core.ui.widget.dialog.antiaddictionView;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.model.LoginMessageInfo;
import com.rennonix.gamesdk.model.LoginTimeMode;
import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.FinishFragmentEvent;
import com.rennonix.gamesdk.outer.event.IEventListener;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.util.ToastUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AntiAddictManager {
    private final static String TAG = "TTSDK: AntiAddictManager";
    /**
     * Created on the first getInstance call; the instance carries no state of its own, because
     * every field here is static.
     */
    private static AntiAddictManager antiInstance;
    /**
     * Auth model captured at login. The visitor loop reads its uid and the anti-addiction poll
     * reads its age and uid; since it is static, setAuthModel on any instance replaces it.
     */
    private static AuthModel authModel = null;
    /**
     * The single anti-addiction dialog. It stays non-null from creation until its dismiss listener
     * clears it, which stops showantiaddictionNewTip from building a second one.
     */
    private static CommDialog avoidDialog;
    /**
     * Poll period: 1000 * 60 * 2 = 120000 ms, two minutes; debug builds use 2000 ms in its place.
     */
    private static final int INTERNALTIME = 1000 * 60 * 2;
    /**
     * A no-argument Handler binds to the Looper of the thread that initializes this class, so that
     * thread needs a Looper; all three loops are posted and removed through this one handler.
     */
    private static Handler inhandler = new Handler();

    public static AntiAddictManager getInstance() {
        if (antiInstance == null) {
            antiInstance = new AntiAddictManager();
        }
        return antiInstance;
    }

    /**
     * After each login: the guest (TOURIST) or login real-name check, the anti-addiction check and
     * the online report; at logout all of them stop.
     */
    public static void register() {
        // Listeners registered earlier under this class are dropped first, so calling register
        // again does not make one login start every loop twice.
        EventDispatcherAgent.defaultAgent().removeEventListenersBySource(AntiAddictManager.class);
        EventDispatcherAgent.defaultAgent().addEventListener(AntiAddictManager.class, "com.rennonix.gamesdk.events.type.loginsuccess", new IEventListener<Object>() {
            @Override
            public void onEvent(String type, Object param) {
                // The auth model is stored before any loop starts, because the visitor loop and
                // the anti-addiction poll read this static copy rather than LoginInfo.
                getInstance().setAuthModel(LoginInfo.getInstance().getAuthModel());
                // A guest login is recognised by the "Logintype" value in the token properties
                // file and gets the visitor loop; any other value, including none, gets the
                // account loop.
                if (DialogController.LOGIN_TYPE_TOURIST.equals(PropertiesManager.getInstance().getValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype"))) {
                    getInstance().checkVisitorRealNameLimitTime();
                } else {
                    getInstance().checkLoginRealNameLimitTime();
                }
                getInstance().checkAnitAddition();
                ApiFacade.getInstance().startReportOnLine();
            }
        });
        EventDispatcherAgent.defaultAgent().addEventListener(AntiAddictManager.class, "com.rennonix.gamesdk.events.type.logoutsuccess", new IEventListener<Object>() {
            @Override
            public void onEvent(String type, Object param) {
                // Every loop and the dialog are stopped, so no reminder or tip fires after logout.
                stopOnLineTimer();
                stopDelayRunnable();
                dissmissaddictionTip();
                ApiFacade.getInstance().stopReportOnLineTimer();
            }
        });
    }

    public void setAuthModel(AuthModel authModel) {
        // Although written through this, the field is static, so the value is shared by all
        // callers.
        this.authModel = authModel;
    }

    public void checkAnitAddition() {
        // Removing before posting keeps at most one queued copy of the poll; a repeated call
        // restarts it at once instead of running two.
        inhandler.removeCallbacks(inrunnable);
        inhandler.post(inrunnable);
    }

    //游客和登陆用户 登陆后实名并计时 超时弹窗处理
    public void checkLoginRealNameLimitTime() {
        // Both real-name loops are cleared first, so moving between guest and account mode leaves
        // only one of them running.
        inhandler.removeCallbacks(checkLoginDelayPopRunnale);
        inhandler.removeCallbacks(checkVisitorDelayPopRunnale);
        inhandler.post(checkLoginDelayPopRunnale);
    }

    //游客和登陆用户 游客登陆计时后实名 超时弹窗处理
    public void checkVisitorRealNameLimitTime() {
        inhandler.removeCallbacks(checkLoginDelayPopRunnale);
        inhandler.removeCallbacks(checkVisitorDelayPopRunnale);
        inhandler.post(checkVisitorDelayPopRunnale);
    }



    private static Runnable checkLoginDelayPopRunnale = new Runnable() {
        @Override
        public void run() {
            int per = INTERNALTIME;

            // The next run is scheduled before any work, so a request that fails and never calls
            // back is retried one period later. Every exit below that ends the loop must remove
            // this post.
            inhandler.postDelayed(checkLoginDelayPopRunnale, CoreManager.isDebug() ? 2 * 1000 : per);
            if (HttpUtils.isConnect(CoreManager.getContext())) {
                //登陆跳过实名
                if (LoginInfo.getInstance().getAuthModel() == null || "true".equals(LoginInfo.getInstance().getAuthModel().getRealVerified())) {
                    // Nothing to remind: there is no session, or the user is already verified, so
                    // the loop ends.
                    inhandler.removeCallbacks(checkLoginDelayPopRunnale);
                    return;
                }
                // The callback is reached only on a successful response; errors are logged inside
                // the request and the already-posted run retries.
                checkLoginDelayPopRealNameDialog(ApiFacade.getInstance().getCurrentGameID(), LoginInfo.getInstance().getAuthModel().getUid(), new IOperateCallback<LoginTimeMode>() {
                    @Override
                    public void onResult(int resultCode, LoginTimeMode timemode) {
                        Log.d(TAG, "timemode = " + timemode.getTimeOut());
                        // Either the server has turned the account real-name timer off, or the
                        // session ended while the request was in flight; polling stops.
                        if (timemode.getRealTimeSwicth() == 0 || LoginInfo.getInstance().getAuthModel() == null) {
                            inhandler.removeCallbacks(checkLoginDelayPopRunnale);
                            return;
                        }
                        // 已超时并且需要实名
                        if (timemode.getTimeOut() == 1 && LoginInfo.getInstance().getAuthModel().getRealNeeded() != 0) {
                            //非支付实名时停止计时
                            if (!PaymentManager.isPayRealNeed) {
                                // While isPayRealNeed is set the loop stays alive and keeps
                                // polling; otherwise this first timeout ends it.
                                inhandler.removeCallbacks(checkLoginDelayPopRunnale);
                            }
                            //支持延迟自动弹起实名信息登记
                            if (LoginInfo.getInstance().getAuthModel().getIsFirstPopRealNameWin() == 0
                                    && LoginInfo.getInstance().getAuthModel().getAgainRealNameSwitch() == 0) {
                                // With both first-pop and again-pop switches at 0, no dialog is
                                // shown even though the timeout was reported.
                                return;//不跳出实名
                            }
                            //实名是必需的才能做弹窗处理
                            if (LoginInfo.getInstance().getAuthModel().getRealNeeded() == 0) return;
                            // During a payment (isPay) the popup activity is left open; otherwise
                            // a finish_activity broadcast closes it before the dialog appears.
                            if (!PaymentManager.isPay) {//不顾及支付实名
                                EventDispatcherAgent.defaultAgent().broadcast("finish_activity", new FinishFragmentEvent.Param(0, CoreManager.popupActivity, null));
                            }
                            // The dialog appears two seconds later on the main looper; the auth
                            // model is checked again then, since it may have become null
                            // meanwhile.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (LoginInfo.getInstance().getAuthModel() == null) {
                                        return;
                                    }
                                    // The first pop is reported with identify "login" before the
                                    // dialog is shown, using the current game id and uid from
                                    // ApiFacade.
                                    AntiAddictManager.getInstance().sendRealNameIsFirstPop(ApiFacade.getInstance().getCurrentGameID(), ApiFacade.getInstance().getUid(), "login");//登陆上报后台第一次弹窗
                                    FreeLoginViewControll.getInstance().showRealNameDialog(
                                            LoginInfo.getInstance().getAuthModel().getRealNeeded(), null, CoreManager.popupActivity);

                                }
                            }, 2000);
                        }
                    }
                });
            } else {
                // Offline: the loop ends and does not restart itself; only a new
                // checkLoginRealNameLimitTime call, as made on login, starts it again.
                inhandler.removeCallbacks(checkLoginDelayPopRunnale);
            }

        }
    };

    private static Runnable checkVisitorDelayPopRunnale = new Runnable() {
        @Override
        public void run() {
            int per = INTERNALTIME;
            // The next run is scheduled first, as in the account loop, so a failed request is
            // retried after one period.
            inhandler.postDelayed(checkVisitorDelayPopRunnale, CoreManager.isDebug() ? 2 * 1000 : per);
            if (HttpUtils.isConnect(CoreManager.getContext())) {//是否有网络
                //登陆跳过实名
                if (LoginInfo.getInstance().getAuthModel() == null || "true".equals(LoginInfo.getInstance().getAuthModel().getRealVerified())) {
                    inhandler.removeCallbacks(checkVisitorDelayPopRunnale);
                    return;
                }
                // The uid comes from the static auth model set at login, not from LoginInfo; only
                // a successful response reaches the callback.
                checkVisitorDelayPopRealNameDialog(ApiFacade.getInstance().getCurrentGameID(), authModel.getUid(), new IOperateCallback<LoginTimeMode>() {
                    @Override
                    public void onResult(int resultCode, LoginTimeMode timemode) {
                        Log.d(TAG, "timemode = " + timemode.getTimeOut());
                        // The server has turned the guest timer off, or the session is gone, so
                        // polling stops.
                        if (timemode.getTouristTimeSwitch() == 0 || LoginInfo.getInstance().getAuthModel() == null) {
                            inhandler.removeCallbacks(checkVisitorDelayPopRunnale);
                            return;
                        }
                        // 已超时并且需要实名
                        if (timemode.getTimeOut() == 1 && LoginInfo.getInstance().getAuthModel().getRealNeeded() != 0) {
                            // While the limit tip shows the purchase variant, this returns without
                            // removing the loop. The poll keeps running every period, and the
                            // hour-limit tip is not put over the purchase tip.
                            if (FreeLoginLimitTipView.mLimitType == FreeLoginViewControll.FREE_LOGIN_LIMIT_TIP_BUY) {
                                return;
                            }
                            // Unlike the account loop, the guest loop always stops here and always
                            // closes the popup activity before showing its tip.
                            inhandler.removeCallbacks(checkVisitorDelayPopRunnale);

                            EventDispatcherAgent.defaultAgent().broadcast("finish_activity", new FinishFragmentEvent.Param(0, CoreManager.popupActivity, null));
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (LoginInfo.getInstance().getAuthModel() == null) {
                                        return;
                                    }
                                    // Shows the hour-limit variant of the tip with the message
                                    // text returned by the server.
                                    FreeLoginViewControll.getInstance().showFreeLoginLimitTipView(FreeLoginViewControll.FREE_LOGIN_LIMIT_TIP_HOUR,
                                            timemode.getMessage(), CoreManager.popupActivity);
                                }
                            }, 2000);
                        }
                    }
                });
            } else {
                // Offline: the guest loop ends until checkVisitorRealNameLimitTime is called
                // again.
                inhandler.removeCallbacks(checkVisitorDelayPopRunnale);
            }
        }
    };

    private static Runnable inrunnable = new Runnable() {
        @Override
        public void run() {
            int per = INTERNALTIME;
            // Unlike the real-name loops, being offline or having no auth model does not remove
            // this post. The poll keeps running until result code 2 or stopOnLineTimer.
            inhandler.postDelayed(inrunnable, CoreManager.isDebug() ? 2 * 1000 : per);
            if (HttpUtils.isConnect(CoreManager.getContext())) {

                if (authModel == null) {
                    return;
                }
                requestCheckAntiAddictionInfo(authModel.getAge(), authModel.getUid(), new IOperateCallback<String>() {
                    @Override
                    public void onResult(int resultCode, String data) {
                        // Codes 1 and 2 arrive only through the error paths of
                        // requestCheckAntiAddictionInfo, which pass the server's error number
                        // through. For example, errno "2" becomes 2 and opens the tip.
                        if (resultCode == 1) {
                            // Shows a fixed toast message; the poll continues at the normal
                            // period.
                            ToastUtils.showMsg("\u3010\u672a\u6210\u5e74\u4fdd\u62a4\u301115\u5206\u949f\u540e\u8fdb\u5165\u4e0d\u5065\u5eb7\u6e38\u620f\u65f6\u95f4\uff0c\u5c06\u4e0b\u7ebf\u4f11\u606f");
                        } else if (resultCode == 2) {
                            // The poll stops and the blocking dialog opens; only another
                            // checkAnitAddition call, made on login, resumes polling.
                            inhandler.removeCallbacks(inrunnable);
                            showantiaddictionNewTip();
                        } else {
                            // Any other code dismisses the tip: 0 from onNetworkComplete, -1 from
                            // a non-numeric errno, or another server number.
                            dissmissaddictionTip();
                        }
                    }
                });
            }
        }
    };

    /**
     * Sends the user's age and id to the anti-addiction endpoint and reports only an int code to
     * the caller. A successful parse is logged and produces no callback of its own.
     */
    public static void requestCheckAntiAddictionInfo(int age, long uid, IOperateCallback<String> operateCallback) {
        Log.d(TAG, "qing requestCheckAntiAddictionInfo");
        Map<String, String> params = new TreeMap<>();
        // Base info is added first; the age and userId entries put after it replace any same-named
        // keys.
        RequestHelper.buildParamsWithBaseInfo(params);
        params.put("age", String.valueOf(age));
        params.put("userId", String.valueOf(uid));
        // The parameters are encoded into the URL by buildUrl rather than passed as a body map, as
        // the account-center requests do.
        TtRequest ttRequest = new TtRequest<>(HttpUtils.buildUrl(Urlpath.get_AntiAddictionInfoUrl(), params), LoginMessageInfo.class, new TtRespListener<LoginMessageInfo>() {
            @Override
            public void onNetworkComplete() {
                super.onNetworkComplete();
                // Completion always reports code 0 with empty data.
                operateCallback.onResult(0, "");

            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                Log.d(TAG, "url: " + url + "params: " + params + "errno: " + errno + "errmsg: " + errmsg);
                // A purely numeric errno is parsed, so "1001" gives 1001; anything else, such as
                // "abc", gives -1.
                operateCallback.onResult(errno.matches("\\d+") ? Integer.parseInt(errno) : -1, errmsg);

            }

            @Override
            public void onFail(int errorNo, String msg) {
                Log.d(TAG, "errorNo: " + errorNo + "errmsg: " + msg);
                operateCallback.onResult(errorNo, msg);
            }

            @Override
            public void onNetSucc(String url, Map<String, String> params, List<LoginMessageInfo> result) {
                // The parsed result is only logged; the caller hears about this request through
                // onNetworkComplete instead.
                Log.d(TAG, "onNetSucc result: " + result);

            }
        });
        RequestManager.getInstance(CoreManager.getContext()).addRequest(ttRequest, null);
    }


    /**
     * Asks whether the guest's time limit has run out. The callback is called only from onNetSucc
     * with the parsed LoginTimeMode; errors are just logged.
     */
    public static void checkVisitorDelayPopRealNameDialog(int gameId, long uid, IOperateCallback<LoginTimeMode> operateCallback) {
        Log.d(TAG, "qing checkVisitorDelayPopRealNameDialog");
        Map<String, String> params = new TreeMap<>();
        RequestHelper.buildParamsWithBaseInfo(params);
        params.put("gameId", String.valueOf(gameId));
        params.put("userId", String.valueOf(uid));
        TtRequest ttRequest = new TtRequest<>(HttpUtils.buildUrl(Urlpath.get_VisitorDelayPopRealNameDiaLogUrl(), params), LoginTimeMode.class, new TtRespListener<LoginTimeMode>() {
            @Override
            public void onNetworkComplete() {
                super.onNetworkComplete();
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                // No callback here, so the caller's loop simply tries again at its next scheduled
                // run.
                Log.d(TAG, "url: " + url + "params: " + params + "errno: " + errno + "errmsg: " + errmsg);
            }

            @Override
            public void onFail(int errorNo, String msg) {
                Log.d(TAG, "errorNo: " + errorNo + "errmsg: " + msg);
            }

            @Override
            public void onNetSucc(String url, Map<String, String> params, LoginTimeMode timemode) {
                Log.d(TAG, "onNetSucc result: " + timemode.getTimeOut());
                // The caller always receives code 0 here and reads the outcome from the
                // LoginTimeMode fields.
                operateCallback.onResult(0, timemode);
            }
        });
        RequestManager.getInstance(CoreManager.getContext()).addRequest(ttRequest, null);
    }

    /**
     * Same flow as the guest check, but against the account real-name endpoint; only a successful
     * response reaches the callback.
     */
    public static void checkLoginDelayPopRealNameDialog(int gameId, long uid, IOperateCallback<LoginTimeMode> operateCallback) {
        Log.d(TAG, "qing checkLoginDelayPopRealNameDialog");
        Map<String, String> params = new TreeMap<>();
        RequestHelper.buildParamsWithBaseInfo(params);
        params.put("gameId", String.valueOf(gameId));
        params.put("userId", String.valueOf(uid));
        TtRequest ttRequest = new TtRequest<>(HttpUtils.buildUrl(Urlpath.get_LoginDelayPopRealNameDiaLogUrl(), params), LoginTimeMode.class, new TtRespListener<LoginTimeMode>() {
            @Override
            public void onNetworkComplete() {
                super.onNetworkComplete();
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                Log.d(TAG, "url: " + url + "params: " + params + "errno: " + errno + "errmsg: " + errmsg);
            }

            @Override
            public void onFail(int errorNo, String msg) {
                Log.d(TAG, "errorNo: " + errorNo + "errmsg: " + msg);
            }

            @Override
            public void onNetSucc(String url, Map<String, String> params, LoginTimeMode timemode) {
                Log.d(TAG, "onNetSucc result: " + timemode.getTimeOut());
                operateCallback.onResult(0, timemode);
            }
        });
        // Queued with a null second argument, like every request in this class.
        RequestManager.getInstance(CoreManager.getContext()).addRequest(ttRequest, null);
    }

    //第一次上报后台做弹窗记录
    public static void sendRealNameIsFirstPop(int gameId, long uid, String identify) {
        Log.d(TAG, "qing sendRealNameIsFirstPop");
        Map<String, String> params = new TreeMap<>();
        RequestHelper.buildParamsWithBaseInfo(params);
        params.put("gameId", String.valueOf(gameId));
        params.put("userId", String.valueOf(uid));
        params.put("identify", identify);
        TtRequest ttRequest = new TtRequest<>(HttpUtils.buildUrl(Urlpath.get_RealNameFirstPop(), params), null, new TtRespListener<String>() {
            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                Log.d(TAG, "url: " + url + "params: " + params + "errno: " + errno + "errmsg: " + errmsg);
            }

            @Override
            public void onFail(int errorNo, String msg) {
                Log.d(TAG, "errorNo: " + errorNo + "errmsg: " + msg);
            }

            @Override
            public void onNetSucc(String url, Map<String, String> params, String result) {
            }
        });
        RequestManager.getInstance(CoreManager.getContext()).addRequest(ttRequest, null);
    }

    public static void showantiaddictionNewTip() {
        // A dialog that already exists is left as is, so repeated code-2 results never stack a
        // second one.
        if (avoidDialog == null) {
            CommDialog.Builder builder = new CommDialog.Builder(CoreManager.popupActivity);
            antiaddictionView baseView = new antiaddictionView();
            builder.setFullScreen(true);
            builder.setView(baseView);
            avoidDialog = builder.create();
            // It cannot be cancelled by the user; it closes only through dissmissaddictionTip,
            // called on logout or on a later non-1, non-2 result.
            avoidDialog.setCancelable(false);
            avoidDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clearing the field on dismiss lets the next showantiaddictionNewTip call
                    // build a fresh dialog.
                    avoidDialog = null;
                }
            });
            // The dialog is shown two seconds later on the main looper; the field is read at that
            // moment, not when it is built.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    avoidDialog.show();
                }
            }, 2000);
        }
    }

    public static void dissmissaddictionTip() {
        Log.d(TAG, "anti: dissmissaddictionTip: " + avoidDialog);
        if (avoidDialog != null) {
            // Dismissing fires the listener set in showantiaddictionNewTip, which clears
            // avoidDialog.
            avoidDialog.dismiss();
        }
    }

    public static void stopOnLineTimer() {
        // Removes only the anti-addiction poll; the real-name loops are stopped separately by
        // stopDelayRunnable.
        inhandler.removeCallbacks(inrunnable);
    }

    // 取消实名计时
    public static void stopDelayRunnable() {
        // Both real-name loops are removed, since only one of them may be queued and it is unknown
        // which.
        inhandler.removeCallbacks(checkLoginDelayPopRunnale);//取消任务
        inhandler.removeCallbacks(checkVisitorDelayPopRunnale);//取消任务
    }
}
