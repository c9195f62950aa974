package com.rennonix.gamesdk.outer.thirdutils;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.rennonix.gamesdk.outer.model.GoogleOrderBean;
import com.rennonix.gamesdk.outer.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play 原生支付：连接结算服务，发起购买，把结果交给 OnGooglePayListener。
 */
public class GooglePayClient implements BillingClient.Listener {

    private static final String TAG = "OSSdk:GooglePayClient";
    /** 购买 JSON 中 purchaseState 为 2 表示待处理（延迟支付） */
    private static final int PURCHASE_STATE_PENDING = 2;
    private static final int ITEM_ALREADY_OWNED = 7;

    public interface OnGooglePayListener {
        void onBillingSetupFail();

        void onBillingServiceDisconnected();

        void querySkuDetailsEmpty();

        void onPurchasesComplete(GoogleOrderBean googleOrderBean);

        void onPurchasesCancel(int responseCode);

        void onPurchasesAlreadyOwned(int responseCode);

        void onPurchasesOtherError(int responseCode);
    }

    private final BillingClient billingClient;
    private OnGooglePayListener listener;
    private boolean ready;
    private Activity pendingActivity;
    private String pendingProductId;

    private GooglePayClient(Activity activity, OnGooglePayListener listener) {
        this.listener = listener;
        billingClient = new BillingClient(activity, this);
        billingClient.startConnection();
    }

    public static GooglePayClient create(Activity activity, String gameId, String myReceipt, OnGooglePayListener listener) {
        Log.d(TAG, "create gameId:" + gameId + " myReceipt:" + myReceipt);
        return new GooglePayClient(activity, listener);
    }

    /**
     * 购买商品；结算服务尚未连上时，连上后再发起。
     */
    public void startGooglePay(Activity activity, String productId) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            listener.querySkuDetailsEmpty();
        } else if (ready) {
            billingClient.launchBillingFlow(activity, productId);
        } else {
            pendingActivity = activity;
            pendingProductId = productId;
        }
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        if (listener == null) {
            return;
        }
        if (responseCode != BillingClient.OK) {
            listener.onBillingSetupFail();
            return;
        }
        ready = true;
        if (pendingProductId != null) {
            billingClient.launchBillingFlow(pendingActivity, pendingProductId);
            pendingActivity = null;
            pendingProductId = null;
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, String purchaseJson, String signature) {
        Log.d(TAG, "onPurchasesUpdated code:" + responseCode);
        if (listener == null) {
            return;
        }
        if (responseCode == BillingClient.OK && purchaseJson != null) {
            boolean pending;
            try {
                pending = new JSONObject(purchaseJson).optInt("purchaseState") == PURCHASE_STATE_PENDING;
            } catch (JSONException e) {
                Log.e(TAG, "bad purchase json: " + e);
                listener.onPurchasesOtherError(responseCode);
                return;
            }
            listener.onPurchasesComplete(new GoogleOrderBean(purchaseJson, signature, pending));
        } else if (responseCode == BillingClient.USER_CANCELED) {
            listener.onPurchasesCancel(responseCode);
        } else if (responseCode == ITEM_ALREADY_OWNED) {
            listener.onPurchasesAlreadyOwned(responseCode);
        } else {
            listener.onPurchasesOtherError(responseCode);
        }
    }

    public void onDestroy() {
        listener = null;
        pendingActivity = null;
        billingClient.endConnection();
    }
}
