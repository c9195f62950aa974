/*
 * A plain stand-in for the Google Play Billing library, not the real library. Every purchase answers
 * USER_CANCELED (unpaid), unless a test first calls setNextPurchasePaid(purchaseJson, signature): then the
 * next purchase, and only that one, answers OK with that purchase. It answers on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    public interface Listener {
        void onBillingSetupFinished(int responseCode);

        void onPurchasesUpdated(int responseCode, String purchaseJson, String signature);
    }

    private static String nextJson;
    private static String nextSignature;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Listener listener;

    public BillingClient(Context context, Listener listener) {
        this.listener = listener;
    }

    /** Test hook: the next purchase answers paid with this purchase JSON and signature. */
    public static synchronized void setNextPurchasePaid(String purchaseJson, String signature) {
        nextJson = purchaseJson;
        nextSignature = signature;
    }

    private static synchronized String[] takeNextPurchase() {
        String[] p = nextJson == null ? null : new String[]{nextJson, nextSignature};
        nextJson = null;
        nextSignature = null;
        return p;
    }

    public void startConnection() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBillingSetupFinished(OK);
                }
            }
        });
    }

    public void launchBillingFlow(Activity activity, String productId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String[] p = takeNextPurchase();
                if (p == null) {
                    listener.onPurchasesUpdated(USER_CANCELED, null, null);
                } else {
                    listener.onPurchasesUpdated(OK, p[0], p[1]);
                }
            }
        });
    }

    public void endConnection() {
        listener = null;
    }
}
