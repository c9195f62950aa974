/*
 * Fetches and caches the device OAID through MdidSdkHelper. init resets the static flags,
 * initializes JLibrary and starts a lookup. getOAID(Context) returns the cached value and starts
 * another lookup while the cache is empty. The private lookup allows one request at a time through
 * IS_LOADING and stops calling the SDK once IS_SUPPORT is cleared. It stores the OAID from the SDK
 * callback and reports the current value to an optional listener when a lookup ends.
 */
package com.rennonix.gamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OAIDHelper {

    private static String TAG = "OAIDHelper";

    /**
     * Once false, lookups report the current value without calling the SDK until init sets it true
     * again.
     */
    private static boolean IS_SUPPORT = true;
    /**
     * Empty until a lookup yields a non-empty OAID; later lookups never overwrite it with an empty
     * result.
     */
    private static String OAID = "";
    /**
     * True while a request is in flight; lookups started meanwhile only log and return.
     */
    private static boolean IS_LOADING = false;

    public static void init(Context context) {
        IS_SUPPORT = true;
        IS_LOADING = false;
        context = context.getApplicationContext();
        try {
            // Exceptions from JLibrary initialization are ignored and the lookup still runs.
            JLibrary.InitEntry(context);
        } catch (Exception e) {
        }
        getOAID(context, null);
    }

    public static String getOAID(Context context) {
        // The result arrives through the SDK callback, so this call can still return an empty
        // string when it starts a lookup.
        if (TextUtils.isEmpty(OAID)) {
            getOAID(context, null);
        }
        return OAID;
    }

    private static void getOAID(Context context ,final OAIDHelper.AppIdsUpdater listener){
        if (TextUtils.isEmpty(OAID)) {
            if (!IS_LOADING) {
                IS_LOADING = true;
                if (!IS_SUPPORT) {
                    IS_LOADING = false;
                    if (listener != null) {
                        listener.onResult(OAID);
                    }
                    return;
                }
                // The log for one of the result codes below says the callback may run on a worker
                // thread; the callback is what clears IS_LOADING for an accepted request.
                int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier supplier) {
                        Log.d(TAG, "OnSupport() callback isSupport:" + isSupport);
                        // Without a supplier no id can be read, so the lookup ends and reports
                        // whatever is cached.
                        if (supplier == null) {
                            Log.e(TAG, "_supplier is null");
                            IS_LOADING = false;
                            if (listener != null) {
                                listener.onResult(OAID);
                            }
                            return;
                        }
                        String oaid = supplier.getOAID();
                        String vaid = supplier.getVAID();
                        String aaid = supplier.getAAID();
                        String support = "support: " + (isSupport ? "true" : "false") + "\n";
                        String info = "OAID: " + oaid + "\n"
                                + "VAID: " + vaid + "\n"
                                + "AAID: " + aaid + "\n";
                        Log.d(TAG, support + info);
                        // An empty oaid keeps the earlier cached value.
                        if (!TextUtils.isEmpty(oaid)){
                            OAID = oaid;
                        }
                        IS_LOADING = false;
                        if (listener != null) {
                            listener.onResult(OAID);
                        }
                    }
                });
                Log.d(TAG, "code:" + code);
                // Codes logged as unsupported clear IS_SUPPORT so no further lookups run. A config
                // load error, which brings no callback, clears IS_LOADING so a later call can retry.
                // The other codes leave IS_LOADING set until the callback clears it.
                if (code == 1008612) {
                    Log.e(TAG, "不支持的设备");
                    IS_SUPPORT = false;
                    IS_LOADING = false;
                    if (listener != null) {
                        listener.onResult(OAID);
                    }
                } else if (code == 1008613) {
                    Log.e(TAG, "加载配置文件出错,请联系客服");
                    IS_LOADING = false;
                    if (listener != null) {
                        listener.onResult(OAID);
                    }
                } else if (code == 1008611) {
                    Log.e(TAG, "不支持的设备厂商");
                    IS_SUPPORT = false;
                    IS_LOADING = false;
                    if (listener != null) {
                        listener.onResult(OAID);
                    }
                } else if (code == 1008614) {
                    Log.e(TAG, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                } else if (code == 1008615) {
                    Log.e(TAG, "反射调用出错");
                    IS_SUPPORT = false;
                    IS_LOADING = false;
                    if (listener != null) {
                        listener.onResult(OAID);
                    }
                }
            } else {
                // A lookup already in flight means this caller's listener is never called.
                Log.d(TAG, "IS_LOADING:" + IS_LOADING);
            }
        } else {
            // A cached value is reported at once without calling the SDK.
            IS_LOADING = false;
            if (listener != null) {
                listener.onResult(OAID);
            }
        }
    }

    /**
     * Receives the cached OAID, which is empty when no lookup has produced one.
     */
    public static interface AppIdsUpdater {
        void onResult(String oaid);
    }

}
