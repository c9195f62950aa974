/*
 * A static wrapper around LoginManager. logInWithReadPermissions starts a login and turns its
 * callback into one broadcast on the default agent, so code that wants the result registers for
 * the type key before the result arrives. logOut forwards directly.
 */
package com.rennonix.gamesdk.outer.thirdlogin;

import android.app.Activity;

import com.facebook.login.LoginManager;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.FBLoginCallBackEvent;
import com.rennonix.gamesdk.outer.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Facebook 登录：结果以事件 FBLoginCallBackEvent.TYPE_FB_LOGIN 广播，成功时 data 含 uid、uname、utoken。
 */
public final class FacebookLoginUtils {

    private static final String TAG = "OSSdk:FacebookLogin";

    private FacebookLoginUtils() {
    }

    public static void logInWithReadPermissions(Activity activity) {
        LoginManager.getInstance().logIn(activity, new LoginManager.Callback() {
            @Override
            public void onResult(int code, String userId, String name, String accessToken) {
                // Only the code is logged, never the token or the name.
                Log.d(TAG, "logIn result: " + code);
                // A map is created even on failure, so listeners get an empty map rather than null
                // and read the code to tell success apart.
                Map<String, Object> data = new HashMap<String, Object>();
                if (code == LoginManager.SUCCESS) {
                    data.put("uid", userId);
                    data.put("uname", name);
                    data.put("utoken", accessToken);
                }
                EventDispatcherAgent.defaultAgent().broadcast(FBLoginCallBackEvent.TYPE_FB_LOGIN,
                        new FBLoginCallBackEvent.FBLoginParam(code, data));
            }
        });
    }

    public static void logOut() {
        LoginManager.getInstance().logOut();
    }
}
