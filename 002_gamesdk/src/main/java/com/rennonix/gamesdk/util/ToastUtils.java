/*
 * Shows toast messages from any thread by posting them to the main looper with CoreManager's
 * application context. The overloads select a short or long duration, or look up a string
 * resource. dismiss only logs, because no toast reference is kept to cancel.
 */
package com.rennonix.gamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.ResourceHelper;

public class ToastUtils {
    private static final String TAG = "OSSdk: ToastUtils";

    /**
     * Any durationType of at least Toast.LENGTH_LONG gives a long toast, and anything lower,
     * including negatives, gives a short one. The context is checked before posting and fetched
     * again inside the runnable.
     */
    public static synchronized void showMsg(final String msg, final int durationType) {

        if (CoreManager.getContext() == null||CoreManager.getContext().getApplicationContext()==null) {
            Log.e(TAG, "Toast getContext null ");
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    if (durationType >= Toast.LENGTH_LONG) {
                        Toast.makeText(CoreManager.getContext().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(CoreManager.getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "显示Toast异常了");
                }
            }
        });

    }

    public static void showMsg(final String msg) {
        Log.d(TAG, "showMsg");
        showMsg(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongMsg(String msg) {
        Log.d(TAG, "showLongMsg");
        showMsg(msg, Toast.LENGTH_LONG);

    }

    /**
     * The resource id is resolved through ResourceHelper's context holder, not CoreManager. If
     * that holder is empty, nothing is shown and nothing is logged.
     */
    public static void showMsg(int resid) {
        Context context = ResourceHelper.getContextHolder().get();
        if (context != null)
            showMsg(context.getString(resid), Toast.LENGTH_SHORT);
    }

    public static synchronized void dismiss() {
        Log.d(TAG, "toast dismiss");
    }
}
