/*
 * Places in-app purchase orders with the server, opens the payment screen with the server's
 * receipt, and after a purchase event asks the server to deliver the goods. The `orderCallback`
 * field is the single pending-order slot. `order` fills it and turns away further calls while it
 * is set, and `notifyOrderState` reports the result and clears it together with `isPay`. The
 * delivery listener is registered once per process, on the first order, through a static flag. The
 * remaining methods each build a sorted parameter map, add shared fields through `RequestHelper`
 * and queue a `TtRequest` on `RequestManager`.
 */
package com.rennonix.gamesdk.core.api.impl;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.def.IPaymentApi;
import com.rennonix.gamesdk.core.base.http.RequestHelper;
import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.TtRequest;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.fragment.PayFragment;
import com.rennonix.gamesdk.model.InternalOrderInfo;
import com.rennonix.gamesdk.model.RedPacketCenter;
import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.GooglePayEvent;
import com.rennonix.gamesdk.outer.event.IEventListener;
import com.rennonix.gamesdk.outer.event.StartActivityEvent;
import com.rennonix.gamesdk.outer.model.PaymentInfo;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.ResourceHelper;
import com.rennonix.gamesdk.util.ToastUtils;
import com.rennonix.gamesdk.util.VersionUtil;

import java.util.Map;
import java.util.TreeMap;

public class PaymentManager implements IPaymentApi {

    private static final String TAG = "OSSdk:PaymentManager--PayWrapper";
    /**
     * Static, so the delivery listener is registered only once however many instances exist; it is
     * registered under the instance that placed the first order.
     */
    private static boolean isRegisterGooglePayListener = false;
    /**
     * Non-null means an order is outstanding. It is set only in `order` and cleared only in
     * `notifyOrderState`.
     */
    private IOperateCallback<String> orderCallback;
    /** Real-name is required before paying (read by AntiAddictManager). */
    public static boolean isPayRealNeed = false;
    /** An order is in progress. */
    public static boolean isPay = false;
    private Activity paymentActivity;

    /**
     * 下单操作，获取订单信息
     */
    @Override
    public synchronized void order(final PaymentInfo paymentInfo, @Nullable Activity startUpActivity, final IOperateCallback<String> callback) {
        // `paymentInfo` must be non-null, or `toString` throws here. The method shares the
        // instance lock with `notifyOrderState`, so the pending check and the set of
        // `orderCallback` below cannot interleave with a completion.
        Log.d(TAG, "order:" + paymentInfo.toString());
        //防重复点击
        if (orderCallback != null) {
            // The rejected call's callback is never invoked; only the toast tells the user.
            ToastUtils.showMsg(ResourceHelper.getString(R.string.not_repeat_operation));
            return;
        }

        //未设置美元价格时直接提示
        if (paymentInfo.getUsdMoney() < 0) {
            // Only negative prices are rejected, so zero passes. The callback is not invoked and
            // no state changes.
            ToastUtils.showMsg("请设置商品对应的美元价格:PaymentInfo.usdMoney字段");
            return;
        }

        // From here the order stays pending until `notifyOrderState` runs. Each failure branch of
        // the listener below calls it, while the success branch leaves the order pending for
        // whoever finishes the payment.
        orderCallback = callback;
        isPay = true;
        // The flag is set before registering, so a later order on any instance skips registration.
        if (!isRegisterGooglePayListener) {
            isRegisterGooglePayListener = true;
            setGooglePayListener();
        }

        // `buildParamsWithBaseInfo` fills the shared fields first, so any key put afterwards with
        // the same name replaces the helper's value.
        TreeMap<String, String> params = new TreeMap<String, String>();
        RequestHelper.buildParamsWithBaseInfo(params);
        // Both `cpId` and `bundleId` are overwritten with the host app's package name, whatever
        // the caller had set.
        paymentInfo.setCpId(CoreManager.getContext().getPackageName());
        paymentInfo.setBundleId(CoreManager.getContext().getPackageName());
        params.put("cpId", paymentInfo.getCpId());
        params.put("token", paymentInfo.getToken());
        params.put("cpTradeNo", paymentInfo.getCpTradeNo());
        params.put("serverId", paymentInfo.getServerId());
        params.put("serverName", paymentInfo.getServerName());
        params.put("roleId", paymentInfo.getRoleId());
        params.put("roleName", paymentInfo.getRoleName());
        params.put("gameId", paymentInfo.getGameId());
        params.put("userId", paymentInfo.getUserId());
        params.put("payChannel", "GOOGLE_PAY");
        params.put("bundleId", paymentInfo.getBundleId());
        params.put("productId", paymentInfo.getProductId());
        params.put("orderTitle", paymentInfo.getOrderTitle());
        params.put("orderDesc", paymentInfo.getOrderDesc());
        params.put("orderFee", paymentInfo.getOrderFee());
        //userFromType下单的时候传递给服务器
        String userFromType = PropertiesManager.getInstance().getValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype");
        // The login type is written back onto `paymentInfo` as well as sent, so later readers of
        // the object see the same value the server got.
        paymentInfo.setUserFromType(userFromType);
        params.put("userFromType", userFromType);

        String sdkVersion = VersionUtil.getSdkVersion();
        // Same pattern: the SDK version is recorded on `paymentInfo` and sent.
        paymentInfo.setSdkVersion(sdkVersion);
        params.put("sdkVersion", sdkVersion);

        // The response body is parsed into `InternalOrderInfo`, whose receipt is then passed to
        // the payment screen.
        TtRequest<InternalOrderInfo> req = new TtRequest<InternalOrderInfo>(Urlpath.get_order(), params, InternalOrderInfo.class, new TtRespListener<InternalOrderInfo>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, InternalOrderInfo result) {
                super.onNetSucc(url, params, result);
                if (result != null) {
                    // The bundle carries product, game, fee, USD price and the server's receipt to
                    // `PayFragment`. That screen is opened indirectly by broadcasting a
                    // start-activity event rather than by launching it here.
                    Bundle bundle = new Bundle();
                    bundle.putString("productId", paymentInfo.getProductId());
                    bundle.putString("gameId", paymentInfo.getGameId());
                    bundle.putString("orderFee", paymentInfo.getOrderFee());
                    bundle.putFloat("usdMoney", paymentInfo.getUsdMoney());
                    bundle.putString("myReceipt", result.getMyReceipt());
                    EventDispatcherAgent.defaultAgent().broadcast(
                            "com.rennonix.gamesdk.event.start.activity",
                            new StartActivityEvent.FragmentParam(0,
                                    CoreManager.getContext(), PayFragment.class.getName(),
                                    bundle));
                } else {
                    Log.e(TAG, "order Error result is null");
                    // State 1 is used for every failure in this listener; each call also releases
                    // the pending order.
                    notifyOrderState(1, "order Error result is null");
                }
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                super.onNetError(url, params, errno, errmsg);
                Log.e(TAG, "order onNetError:" + errmsg);
                notifyOrderState(1, "order Error");
            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                super.onFail(errorNo, errmsg);
                Log.e(TAG, "order onFail:" + errmsg);
                notifyOrderState(1, "order onFail");
            }
        });
        RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
    }

    /**
     * Registers the handler for the notify-server payment event. Each event triggers one
     * `notifyPayCenter` request, whose outcome is only logged and never touches `orderCallback` or
     * `isPay`.
     */
    private void setGooglePayListener() {
        //设置通知发货的回调
        IEventListener<GooglePayEvent.GooglePayEventParams> googlePayListener = new IEventListener<GooglePayEvent.GooglePayEventParams>() {
            @Override
            public void onEvent(String eventName, GooglePayEvent.GooglePayEventParams param) {
                Log.d(TAG, "收到通知发货的事件");
                // Events with a null payload are logged and dropped.
                if (param != null) {
                    Log.d(TAG, "收到通知发货的事件,接收的数据:" + param.toString());
                    //谷歌支付成功后，需要通知游戏服务器发货
                    ApiFacade.getInstance().notifyPayCenter(param.getGameId(), param.getPurchaseData(), param.getMyReceipt(), new TtRespListener() {
                        @Override
                        public void onNetSucc(String url, Map params, Object result) {
                            Log.d(TAG, " 通知发货成功");
                        }

                        @Override
                        public void onNetworkComplete() {

                        }

                        @Override
                        public void onNetError(String url, Map params, String errno, String errmsg) {
                            Log.e(TAG, " 通知发货失败:" + errmsg);
                        }

                        @Override
                        public void onNetError(String url, Map params, String errno, String errmsg, Object result) {
                            Log.e(TAG, " 通知发货失败2:" + errmsg);
                        }

                        @Override
                        public void onFail(int errorNo, String errmsg) {
                            Log.e(TAG, " 通知发货失败3:" + errmsg);
                        }
                    });

                }
            }
        };

        // The listener is registered under this instance.
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.outer.event.GooglePayEvent.TYPE_ON_NOTIFY_SERVER", googlePayListener);
    }

    @Override
    public void verifyPayload(String gameId, String purchaseData, String myReceipt, String signature, TtRespListener callback) {
        // Sends the purchase data, server receipt and data signature together with the current
        // user id for server-side checking. The caller's listener receives the response unchanged.
        TreeMap<String, String> params = new TreeMap<String, String>();
        RequestHelper.buildParamsWithBaseInfo(params);
        params.put("gameId", gameId);
        params.put("purchaseData", purchaseData);
        params.put("myReceipt", myReceipt);
        params.put("userId", String.valueOf(ApiFacade.getInstance().getUid()));
        params.put("dataSignature", signature);
        // `notifyTime` is the device clock in milliseconds since the epoch, so it depends on the
        // device's time being correct.
        params.put("notifyTime", String.valueOf(System.currentTimeMillis()));
        TtRequest req = new TtRequest(Urlpath.get_verifyPayload(), params, null, callback);
        RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
    }

    @Override
    public void notifyPayCenter(String gameId, String purchaseData, String myReceipt, TtRespListener callback) {
        // Same fields as `verifyPayload` minus the signature, sent to the notify endpoint.
        TreeMap<String, String> params = new TreeMap<String, String>();
        RequestHelper.buildParamsWithBaseInfo(params);
        params.put("gameId", gameId);
        params.put("myReceipt", myReceipt);
        params.put("purchaseData", purchaseData);
        params.put("userId", String.valueOf(ApiFacade.getInstance().getUid()));
        params.put("notifyTime", String.valueOf(System.currentTimeMillis()));
        TtRequest req = new TtRequest(Urlpath.get_notify(), params, null, callback);
        RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
    }

    @Override
    public synchronized void notifyOrderState(int payState, String msg) {
        // Invokes the pending callback at most once, then clears it. With no pending order it only
        // resets `isPay`.
        Log.d(TAG, "notifyOrderState: " + payState + " msg: " + msg);
        if (orderCallback != null) {
            Log.d(TAG, "notifyOrderState callback");
            orderCallback.onResult(payState, msg);
        }
        // Cleared after `onResult` returns. Because the lock is reentrant, an `order` call made
        // from inside `onResult` still sees the old callback and is turned away as a repeat.
        orderCallback = null;
        isPay = false;
    }


    @Override
    public void getMyRedPacket(TtRespListener<RedPacketCenter> listener) {
        // No request-specific fields; `buildUserParams` supplies all of them on an empty map.
        TtRequest<RedPacketCenter> req = new TtRequest<RedPacketCenter>(Urlpath.get_myRedPacket(),
                RequestHelper.buildUserParams(new TreeMap<String, String>()), RedPacketCenter.class, listener);
        RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
    }

    @Override
    public void reportRedPacket(String redPacketId, TtRespListener<Void> listener) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The red packet id is the only request-specific field; the rest come from
        // `buildUserParams`.
        params.put("id", redPacketId);
        TtRequest<Void> req = new TtRequest<Void>(Urlpath.get_receiveRedPacket(), RequestHelper.buildUserParams(params), Void.class, listener);
        RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
    }

    @Override
    public void updatePaymentActivity(Activity activity) {
        paymentActivity = activity;
    }

}
