/*
 * Lets the game engine drive a platform integration by method name. callMethod finds a public
 * method on the runtime class, first one taking (Activity, JSONObject) and then one taking
 * (Activity) alone, and a subclass overrides the empty hooks to do the work. Answers go back
 * through dispatchMessageToProxy to the one Proxy set by setProxy. Starting the SDK runs
 * initPlatformSDK, then initPlatformSDKSuccess, then sdkInitSuccessCallBack. A loading view, held
 * in one field, covers the activity from showStartLoadingView until hideStartLoadingView.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.daihaoy.dhy.R;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base of a platform helper: the game engine calls its methods by name with a JSON object
 * (callMethod), and the helper answers the engine through dispatchMessageToProxy.
 */
public class PlatformHelper {
    private static final String TAG = "PlatformHelper";

    /**
     * The engine's side: it gets every message the helper dispatches.
     */
    public interface Proxy {
        void onMessage(String name, JSONObject data);
    }

    /**
     * Null until setProxy is called, and each call replaces the receiver; messages sent while it
     * is null are only logged.
     */
    private Proxy proxy;
    /**
     * Non-null exactly while the view is added, so a second show adds nothing and a hide without a
     * show does nothing.
     */
    private View loadingView;
    protected boolean isStartVideoPlayEnd;

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * The engine's entry: runs the public method {@code name(Activity, JSONObject)}, or
     * {@code name(Activity)} when there is no such method.
     */
    public void callMethod(Activity activity, String name, JSONObject json) {
        try {
            Method method;
            try {
                // getMethod sees only public methods, inherited ones included. For example, "pay"
                // matches pay(Activity, JSONObject), while "exitGameByBackKey" has no such form,
                // so the lookup below finds the one-argument method and json is dropped.
                method = getClass().getMethod(name, Activity.class, JSONObject.class);
                method.invoke(this, activity, json);
            } catch (NoSuchMethodException e) {
                method = getClass().getMethod(name, Activity.class);
                method.invoke(this, activity);
            }
        } catch (NoSuchMethodException | IllegalAccessException e) {
            Log.e(TAG, "no helper method " + name);
        } catch (InvocationTargetException e) {
            // An exception thrown inside the helper method is unwrapped and rethrown unchecked,
            // with the method name as its message, so it reaches the engine's caller.
            throw new RuntimeException(name, e.getCause());
        }
    }

    public void dispatchMessageToProxy(String name, JSONObject data) {
        if (proxy != null) {
            proxy.onMessage(name, data);
        } else {
            Log.w(TAG, "no proxy for " + name + " " + data);
        }
    }

    public void init(Activity activity) {
    }

    public void initPlatformSDK(Activity activity) {
        // With no SDK to start, success follows at once; an override can call
        // initPlatformSDKSuccess later, when its SDK answers.
        initPlatformSDKSuccess(activity);
    }

    public void initPlatformSDKSuccess(Activity activity) {
        sdkInitSuccessCallBack(activity);
    }

    public void sdkInitSuccessCallBack(Activity activity) {
    }

    /**
     * Covers the game with the app's loading view until hideStartLoadingView.
     */
    public void showStartLoadingView(Activity activity) {
        if (loadingView == null) {
            // The view is inflated without a parent, and addContentView then lays it over the
            // existing content at full size.
            loadingView = activity.getLayoutInflater().inflate(R.layout.loading_view, null);
            activity.addContentView(loadingView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hideStartLoadingView() {
        if (loadingView != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            loadingView = null;
        }
    }

    public String getPlatFormName() {
        return "";
    }

    public void logIn(Activity activity, JSONObject data) {
    }

    public void isLogined(Activity activity, JSONObject data) {
    }

    public void createRole(Activity activity, JSONObject data) {
    }

    public void enterGame(Activity activity, JSONObject data) {
    }

    public void levelChanged(Activity activity, JSONObject data) {
    }

    public void sendAllData(Activity activity, JSONObject data) {
    }

    public void pay(Activity activity, JSONObject data) {
    }

    public void logOut(Activity activity, JSONObject data) {
    }

    public void exitGame(Activity activity, JSONObject data) {
    }

    public void exitGameByBackKey(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
    }
}
