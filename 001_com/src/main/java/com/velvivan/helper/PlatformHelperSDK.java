/*
 * Connects a game-side proxy to the TTSDKV2 SDK singleton. Proxy calls for init, login, role
 * reports, pay, logout, exit and Activity lifecycle events are forwarded to the SDK. The SDK's
 * asynchronous callbacks are turned into JSON messages sent back through dispatchMessageToProxy,
 * using the same action names. init must run first: its code-0 callback marks the platform ready
 * and registers the logout listener. logIn stores the activity that loginSuccessCallBack later
 * needs to read the tpid resource. The isLogined flag is the shared login state: a successful
 * login sets it, the logout paths clear it, and the isLogined query reports it unchanged.
 */
package com.velvivan.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.components.PlatformHelper;
import com.daihaoy.dhy.R;
import com.google.gson.Gson;
import com.velvivan.bugly.BuglyHelper;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.TTSDKV2;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHelperSDK extends PlatformHelper {

    /**
     * Set by logIn and read by loginSuccessCallBack to load the tpid string; it holds the activity
     * of the most recent login call.
     */
    private Activity activity;
    private String TAG = "com.velvivan.helper.PlatformHelperSDK";

    /**
     * 登录状态
     */
    private boolean isLogined = false;

    /**
     * 标记SDK初始化成功
     */
    boolean markSdkInitSuccess = false;

    /**
     * Reached from the init callback after the SDK answers code 0. It registers crash reporting
     * with debug off, then hands over to initPlatformSDKSuccess before the ready flag is set.
     */
    @Override
    public void initPlatformSDK(Activity activity) {
        //Bugly 注册
        BuglyHelper.init(activity, "YOUR_BUGLY_APP_ID", false);
        initPlatformSDKSuccess(activity);
        markSdkInitSuccess = true;
    }

    /**
     * Tells the proxy that sdkInit succeeded and includes the tpid string resource parsed as an
     * int; any exception, such as a non-numeric tpid, ends the method without sending sdkInit.
     */
    @Override
    public void sdkInitSuccessCallBack(Activity activity) {
        /*sdk初始化成功回调sdkInit*/
        try {
            JSONObject rsp = new JSONObject();
            rsp.put("result", true);
            rsp.put("noplatform", false);
            rsp.put("tpid",
                Integer.parseInt(activity.getString(R.string.tpid)));
            dispatchMessageToProxy("sdkInit", rsp);
        } catch (Exception e) {
        }
    }

    /**
     * Starts initialization asynchronously. The loading view is shown as soon as the SDK init call
     * returns, and the callback hides it again whatever code comes back.
     */
    @Override
    public void init(final Activity activity) {
        Log.e("test", "--------------------");
        /*
         * Step1. 构建应用信息
         */
        GameInfo gameInfo = new GameInfo();
        /*
         * Step2. 初始化SDK
         */
        TTSDKV2.getInstance().init(activity, gameInfo, false, 2,
            new SdkCallback<String>() {
                @Override
                protected boolean onResult(int code, String msg) {
                    hideStartLoadingView();
                    if (code == 0) {
                        // Only on code 0 does the SDK get its onCreate, the platform get marked
                        // initialized, and the logout listener get registered, in that order.
                        TTSDKV2.getInstance().onCreate(activity);
                        //initSDKSuccess
                        initPlatformSDK(activity);
                        /*
                         * 设置登出回调
                         */
                        TTSDKV2.getInstance().setLogoutListener(
                            new SdkCallback<String>() {
                                @Override
                                protected boolean onResult(int code, String channel) {
                                    // Only code 0 is forwarded to the proxy as userLogout, and
                                    // it clears isLogined. Other codes are ignored.
                                    if (code == 0) {
                                        Log.e("test",
                                            "-------------init成功");
                                        isLogined = false;
                                        JSONObject rsp = new JSONObject();
                                        try {
                                            rsp.put("result", true);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        dispatchMessageToProxy("userLogout", rsp);
                                    }
                                    return false;
                                }
                            });
                    } else {
                        // A nonzero init code leaves the platform uninitialized; it is reported
                        // only by a log line and a short toast, and nothing is dispatched to the
                        // proxy.
                        Log.e("test", "-------------init失败");
                        Toast.makeText(activity, "init失败", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });
        showStartLoadingView(activity);
        // Set right away rather than in the callback, so it does not wait for the SDK's init
        // result.
        isStartVideoPlayEnd = true;
    }

    @Override
    public void logIn(Activity activity, JSONObject dataJSON) {
        // Must be stored before the login call, because the success path reads the tpid resource
        // from this activity once the SDK answers.
        this.activity = activity;
        TTSDKV2.getInstance().login(activity, "TT",
            new SdkCallback<String>() {
                @Override
                protected boolean onResult(int code, String msg) {
                    // On code 0 the session and uid come from the SDK singleton and msg must be a
                    // JSON object string. Any other code reports logIn with result false and
                    // clears the local flag.
                    if (code == 0) {
                        /*
                        注意 此处防止sessionId为空
                         */
                        loginSuccessCallBack(
                            TTSDKV2.getInstance().getSession(),
                            TTSDKV2.getInstance().getUid(), msg);
                    } else {
                        //登录失败/异常
                        try {
                            final JSONObject rsp = new JSONObject();
                            rsp.put("result", false);
                            isLogined = false;
                            dispatchMessageToProxy("logIn", rsp);
                        } catch (Exception e) {
                        }
                    }
                    return false;
                }
            });
    }

    /**
     * 登录成功回调
     *
     * @param sessionId session
     * @param uid       用户uid
     * @param msg       登录返回的json
     */
    public void loginSuccessCallBack(String sessionId, String uid,
                                     String msg) {
        // Builds the successful logIn response. A null or empty session becomes the literal
        // "None". deviceId, identifyId and accessToken are copied from msg with optString, so a
        // missing key becomes an empty string.
        JSONObject rsp = new JSONObject();
        try {
            String session;
            if (sessionId == null || sessionId.equals("")) {
                session = "None";
            } else {
                session = sessionId;
            }
            // If msg is not valid JSON, the JSONException is caught below; no logIn message is
            // sent and isLogined keeps its previous value.
            JSONObject jsonObject = new JSONObject(msg);
            String deviceId = jsonObject.optString("deviceId");
            String identifyId = jsonObject.optString("identifyId");
            String accessToken = jsonObject.optString("accessToken");
            rsp.put("deviceId", deviceId);
            rsp.put("identifyId", identifyId);
            rsp.put("accessToken", accessToken);
            rsp.put("chnlId", TTSDKV2.getInstance().getChnlName());
            rsp.put("session", session);
            rsp.put("platform", getPlatFormName());
            //sdk分配游戏用户uid
            rsp.put("uid", uid);
            rsp.put("result", true);
            rsp.put("needverify", true);
            rsp.put("tpid", Integer.parseInt(activity.getString(R.string.tpid)));
            dispatchMessageToProxy("logIn", rsp);
            // The flag turns true only after the proxy has been sent the logIn message.
            isLogined = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers from the cached flag rather than asking the SDK, so it reflects only the login and
     * logout events this class has handled.
     */
    @Override
    public void isLogined(Activity activity, JSONObject dataJSON) {
        JSONObject rsp = new JSONObject();
        try {
            rsp.put("result", isLogined);
            dispatchMessageToProxy("isLogined", rsp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void createRole(Activity activity, JSONObject dataJSON) {
        // createRole, enterGame and levelChanged all delegate to submitRoleInfo, passing the
        // report types "create", "enter" and "upgrade".
        Log.e(TAG, "HelloWord");
        submitRoleInfo(activity, dataJSON, "create");
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void enterGame(Activity activity, JSONObject dataJSON) {
        submitRoleInfo(activity, dataJSON, "enter");
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void levelChanged(Activity activity, JSONObject dataJSON) {
        submitRoleInfo(activity, dataJSON, "upgrade");
    }

    /**
     * Each listed key is read with a strict getter, so one missing or mistyped field throws a
     * JSONException, which the catch absorbs, and no report reaches the SDK.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void submitRoleInfo(Activity activity, JSONObject dataJSON,
                          String reportType) {
        try {
            int serverId = dataJSON.getInt("serverId");
            String serverName = dataJSON.getString("serverName");
            String roleId = dataJSON.getString("userId");
            String roleName = dataJSON.getString("userName");
            int roleLevel = dataJSON.getInt("level");
            int vipLevel = dataJSON.getInt("vip");
            // totalCharge is taken from the max_combat field as a long.
            long totalCharge = dataJSON.getLong("max_combat");
            String balance = dataJSON.getString("diamond");
            // vip is read twice: as an int for vipLevel and as a string for the extra info.
            String vip = dataJSON.getString("vip");
            String party = dataJSON.getString("guildName");
            String createTime = dataJSON.getString("regTime");
            // The extra info is sent as a JSON string; scene_Id and zoneId are always empty.
            // android.util.ArrayMap needs API 19, which matches the KITKAT annotation on these
            // methods.
            Map<String, String> mapExInfo = new ArrayMap<>();
            mapExInfo.put("scene_Id", "");
            mapExInfo.put("zoneId", "");
            mapExInfo.put("balance", balance);
            mapExInfo.put("vip", vip);
            mapExInfo.put("partyName", party);
            mapExInfo.put("createTime", createTime);
            String exInfo = new JSONObject(mapExInfo).toString();
            TTSDKV2.getInstance().submitGameRoleInfo(activity, reportType,
                serverId, serverName, roleId, roleName, roleLevel, vipLevel,
                totalCharge, exInfo);
        } catch (JSONException e) {
        }
    }

    /**
     * Maps the proxy's order JSON onto a PayInfo through Gson and PayModel, then starts the SDK
     * payment. amount and serverId are parsed as integers, so a non-numeric value throws before
     * the SDK is called.
     */
    @Override
    public void pay(final Activity activity, final JSONObject jsonData) {
        Gson gson = new Gson();
        PayModel payModel = gson.fromJson(jsonData.toString(), PayModel.class);
        PayInfo info = new PayInfo();
        info.setRoleId(payModel.getUserId());
        info.setRoleName(payModel.getRoleName());
        info.setBody(payModel.getGoodsDes());
        info.setCpFee(Integer.parseInt(payModel.getAmount()));
        info.setCpTradeNo(payModel.getOrderInfo().getCpTradeNo());
        // The server id drops its first two characters before parsing; for example "s_27" becomes
        // 27. An id shorter than two characters throws.
        info.setServerId(Integer.parseInt(payModel.getServerId().substring(2,
            payModel.getServerId().length())));
        info.setExInfo(payModel.getOrderInfo().getExInfo());
        info.setServerName(payModel.getServerName());
        info.setSubject(payModel.getGoodsName());
        info.setTs(payModel.getOrderInfo().getTs());
        info.setPayMethod("ALL");
        info.setCpCallbackUrl("");
        // The charge date is the current time in milliseconds since the epoch.
        info.setChargeDate(new Date().getTime());
        TTSDKV2.getInstance().pay(activity, info, new SdkCallback<String>() {
            @Override
            protected boolean onResult(int code, String msg) {
                // Code 0 sends pay result 0. Code 2 means the access token expired: it shows a
                // toast and calls logOut, and no pay message is sent. Any other code sends pay
                // result -1.
                if (code == 0) {
                    try {
                        JSONObject rsp = new JSONObject();
                        rsp.put("result", 0);
                        rsp.put("noplatform", false);
                        rsp.put("tpid", Integer.parseInt(activity.getString(R.string.tpid)));
                        dispatchMessageToProxy("pay", rsp);
                    } catch (Exception e) {
                    }
                } else if (code == 2) {
                    Toast.makeText(activity, "accessToken 过期，请重新登录", Toast.LENGTH_SHORT).show();
                    logOut(activity, jsonData);
                } else {
                    try {
                        JSONObject rsp = new JSONObject();
                        rsp.put("result", -1);
                        rsp.put("noplatform", false);
                        rsp.put("tpid", Integer.parseInt(activity.getString(R.string.tpid)));
                        dispatchMessageToProxy("pay", rsp);
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });
    }

    /**
     * The game exits only after uninit answers code 0, by logging out, finishing the activity and
     * ending the process; with any other code the game keeps running.
     */
    @Override
    public void exitGameByBackKey(final Activity activity) {
        //TT支持SDK退出
        TTSDKV2.getInstance().uninit(activity, new SdkCallback<String>() {
            @Override
            protected boolean onResult(int code, String msg) {
                if (code == 0) {
                    TTSDKV2.getInstance().logout(activity);
                    activity.finish();
                    System.exit(0);
                }
                return false;
            }
        });
    }

    @Override
    public void logOut(Activity activity, JSONObject json) {
        TTSDKV2.getInstance().logout(activity);
        // This path, the SDK's logout callback and a failed login reset isLogined.
        isLogined = false;
    }

    /**
     * Only logs out of the SDK; unlike logOut, it leaves isLogined unchanged and does not finish
     * the activity.
     */
    @Override
    public void exitGame(Activity activity, JSONObject jsonData) {
        TTSDKV2.getInstance().logout(activity);
    }

    // 生命周期设置
    @Override
    public void onRestart(Activity activity) {
        // Each lifecycle hook here runs the base class first, then forwards the same event to the
        // SDK singleton.
        super.onRestart(activity);
        TTSDKV2.getInstance().onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        TTSDKV2.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        TTSDKV2.getInstance().onResume(activity);
        // Whether the float view is shown depends on the SDK's own login state, not on isLogined.
        // onPause hides it again.
        if (TTSDKV2.getInstance().isLogin()) {
            TTSDKV2.getInstance().showFloatView(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        TTSDKV2.getInstance().onPause(activity);
        TTSDKV2.getInstance().hideFloatView(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        TTSDKV2.getInstance().onStop(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        // The SDK's onNewIntent takes only the intent, not the activity.
        TTSDKV2.getInstance().onNewIntent(intent);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        TTSDKV2.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        // Unlike the lifecycle hooks, activity results and permission results skip the base class
        // and go only to the SDK.
        TTSDKV2.getInstance().onActivityResult(
            activity,
            requestCode,
            resultCode,
            data);
    }

    @Override
    public void sendAllData(Activity activity, JSONObject dataJSON) {
        super.sendAllData(activity, dataJSON);
    }

    @Override
    public void onRequestPermissionsResult(
        final Activity activity, int requestCode,
        String[] permissions, int[] grantResults) {
        TTSDKV2.getInstance().onRequestPermissionsResult(activity, requestCode,
            permissions, grantResults);
    }

    @Override
    public String getPlatFormName() {
        // This value is sent as the platform field of every successful logIn response.
        return "self";
    }

}
