/*
 * Handles the server side of a Google purchase. startVerifyPayload first asks the server to verify
 * the purchase. On success, a delayed payment reports success straight away, and any other payment
 * calls the pay-center notify endpoint, retrying it every 2 s after errors. The hadCallback flag
 * keeps the listener to a single final success or error per run, and count bounds the retries.
 * Call create, then startVerifyPayload, then onDestroy when the screen goes away; for delayed
 * payments onDestroy broadcasts an event carrying the purchase.
 */
package com.rennonix.gamesdk.util;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.GooglePayEvent;
import com.rennonix.gamesdk.outer.model.GoogleOrderBean;
import com.rennonix.gamesdk.outer.util.Log;

import java.util.Map;

public class PayWrapper {

    private static final String TAG = "OSSdk:PayWrapper";



    /**
     * The flow always calls showLoading(false) at the start and hideLoading before onPaySuccess.
     * This class does not call hideLoading before onPayError.
     */
    public interface OnPayResultListener {

        void showLoading(boolean isCanCancel);

        void hideLoading();

        void onPaySuccess(boolean isDelay);

        void onPayError(String errMsg);
    }

    public static PayWrapper create(@NonNull OnPayResultListener listener) {
        return new PayWrapper(listener);
    }

    private PayWrapper(OnPayResultListener listener) {
        this.listener = listener;
        count = 0;
        hadCallback = false;
        isDelayPay = false;
    }


    private OnPayResultListener listener;
    private GoogleOrderBean googleOrderBean;
    private String gameId;
    private String myReceipt;
    private String purchaseData;
    private Handler handler;
    /**
     * Counts completed notify requests. It is incremented in onNetworkComplete, compared in
     * dealError and reset only by startVerifyPayload.
     */
    private int count;
    /**
     * Set by whichever path reports first, so later results of the same run reach the listener
     * silently or not at all.
     */
    private boolean hadCallback;
    private boolean isDelayPay;
    /**
     * Retries stop only once count is greater than this. With count at 5 a failed notify is
     * retried after RETRY_INTERVAL_MS (2000 ms); at 6 the error is reported.
     */
    private static final int MAX_RETRY_COUNT = 5;
    private static final int RETRY_INTERVAL_MS = 2 * 1000;

    /**
     * 开始校验支付
     */
    public void startVerifyPayload(String gameId, String myReceipt, GoogleOrderBean googleOrderBean) {
        this.googleOrderBean = googleOrderBean;
        this.gameId = gameId;
        this.myReceipt = myReceipt;
        // The delay flag chooses the branch in consumeProduct and in onDestroy.
        isDelayPay = googleOrderBean.isDelayPay();
        purchaseData = googleOrderBean.getPurchaseData();
        // The counters are reset so the same wrapper can be reused for another purchase.
        count = 0;
        hadCallback = false;
        if (listener != null) {
            listener.showLoading(false);
        }
        // Note the argument order: purchaseData comes before myReceipt here, unlike this method's
        // own parameters.
        ApiFacade.getInstance().verifyPayload(gameId, purchaseData, myReceipt,
                googleOrderBean.getSignature(), new TtRespListener() {
                    @Override
                    public void onNetworkComplete() {
                    }

                    @Override
                    public void onNetSucc(String url, Map params, Object resp) {
                        Log.e(TAG, "verifyPayload--onNetSucc");
                        // A successful verification does not set hadCallback; the final callback
                        // comes from consumeProduct or the notify result.
                        consumeProduct(gameId, myReceipt, purchaseData);
                    }

                    @Override
                    public void onNetError(String url, Map params, String errno, String errmsg) {
                        Log.e(TAG, "verifyPayload--onNetError1");
                        // Verification errors are not retried; the first error is reported and any
                        // later one is dropped.
                        if (!hadCallback) {
                            hadCallback = true;
                            verifyPayloadFail(errmsg);
                        }
                    }

                    @Override
                    public void onNetError(String url, Map params, String errno, String errmsg, Object
                            extData) {
                        Log.e(TAG, "verifyPayload--onNetError2");
                        if (!hadCallback) {
                            hadCallback = true;
                            verifyPayloadFail(errmsg);
                        }
                    }

                    @Override
                    public void onFail(int failCode, String errmsg) {
                        Log.e(TAG, "verifyPayload--onFail");
                        if (!hadCallback) {
                            hadCallback = true;
                            verifyPayloadFail(errmsg);
                        }
                    }
                });
    }

    /**
     * 校验支付失败,回调错误
     */
    private void verifyPayloadFail(String errmsg) {
        Log.d(TAG, "校验支付失败,消费商品verifyPayloadFail()");
        if (listener != null) {
            listener.onPayError(errmsg);
        }
    }

    /**
     * 校验支付成功,发货
     */
    private void consumeProduct(String gameId, String myReceipt, String purchaseData) {
        Log.d(TAG, "校验支付成功后,通知发货");
        // A delayed payment reports success without calling the pay center here. onDestroy later
        // broadcasts the purchase so the notify can happen elsewhere.
        if (isDelayPay) {
            if (listener != null) {
                listener.hideLoading();
                if (!hadCallback) {
                    hadCallback = true;
                    listener.onPaySuccess(true);
                }
            }
        } else {
            notifyPayCenter(gameId, myReceipt, purchaseData);
        }
    }


    /**
     * 通知发货
     */
    private void notifyPayCenter(String gameId, String myReceipt, String purchaseData) {
        Log.d(TAG, "调用发货接口notifyPayCenter()");
        // The same argument order as verifyPayload applies: gameId, purchaseData, then myReceipt.
        ApiFacade.getInstance().notifyPayCenter(gameId, purchaseData, myReceipt, new
                TtRespListener() {
                    @Override
                    public void onNetworkComplete() {
                        count++;
                    }

                    @Override
                    public void onNetSucc(String url, Map params, Object resp) {
                        if (listener != null) {
                            listener.hideLoading();
                            if (!hadCallback) {
                                hadCallback = true;
                                listener.onPaySuccess(false);
                            }
                        }
                    }

                    @Override
                    public void onNetError(String url, Map params, String errno, String errmsg) {
                        dealError(gameId, myReceipt, purchaseData, errmsg);
                    }

                    @Override
                    public void onNetError(String url, Map params, String errno, String errmsg, Object
                            extData) {
                        dealError(gameId, myReceipt, purchaseData, errmsg);
                    }

                    @Override
                    public void onFail(int failCode, String errmsg) {
                        dealError(gameId, myReceipt, purchaseData, errmsg);
                    }
                });

    }


    /**
     * 通知发货发生错误的回调
     */
    private synchronized void dealError(final String gameId, final String myReceipt,
                                        final String purchaseData, String errorTips) {
        Log.e(TAG, "dealError---count:" + count + "---hadCallback:" + hadCallback);
        if (count > MAX_RETRY_COUNT) {
            if (handler != null) {
                // Any retry still pending is dropped before the final error is reported.
                handler.removeCallbacksAndMessages(null);
            }
            if (!hadCallback) {
                hadCallback = true;
                if (listener != null) {
                    listener.onPayError(errorTips);
                }
            }
        } else {
            if (handler == null) {
                // new Handler() binds to the looper of the thread running this, so retries run on
                // that thread. The handler is created once and then reused.
                handler = new Handler();
            }
            // Each retry resends the same gameId, receipt and purchase data that were captured on
            // the first call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyPayCenter(gameId, myReceipt, purchaseData);
                }
            }, RETRY_INTERVAL_MS);

        }
    }


    /**
     * 界面Destroy时记录延迟支付状态
     */
    public void onDestroy() {
        // A delayed payment skipped the pay-center notify; PaymentManager sends it in the background.
        if (isDelayPay) {
            // These values are set only by startVerifyPayload; if it was never called, the
            // broadcast is skipped and an error is logged.
            if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(myReceipt) && googleOrderBean != null) {
                Log.d(TAG, "延迟支付,开启后台定时刷新状态");
                EventDispatcherAgent.defaultAgent().broadcast(GooglePayEvent.TYPE_ON_NOTIFY_SERVER, new GooglePayEvent.GooglePayEventParams(gameId, purchaseData, myReceipt));
            } else {
                Log.e(TAG, "延迟支付 onDestroy data null");
            }
        } else {
            Log.d(TAG, "非延迟支付");
        }

    }
}
