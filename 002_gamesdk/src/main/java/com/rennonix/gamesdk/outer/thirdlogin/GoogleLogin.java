package com.rennonix.gamesdk.outer.thirdlogin;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.GoogleLoginCBEvent;
import com.rennonix.gamesdk.outer.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Google 登录：结果以事件 GoogleLoginCBEvent.TYPE_GOOGLE_LOGIN 广播，成功时 data 含 uid、uname、accessToken。
 */
public class GoogleLogin {

    private static final String TAG = "OSSdk:GoogleLogin";
    private static final GoogleLogin INSTANCE = new GoogleLogin();

    public static GoogleLogin getInstance() {
        return INSTANCE;
    }

    public void signIn(Activity activity) {
        GoogleSignIn.signIn(activity, new GoogleSignIn.Callback() {
            @Override
            public void onResult(int code, String id, String name, String idToken) {
                Log.d(TAG, "signIn result: " + code);
                Map<String, Object> data = new HashMap<String, Object>();
                if (code == GoogleSignIn.SUCCESS) {
                    data.put("uid", id);
                    data.put("uname", name);
                    data.put("accessToken", idToken);
                }
                EventDispatcherAgent.defaultAgent().broadcast(GoogleLoginCBEvent.TYPE_GOOGLE_LOGIN,
                        new GoogleLoginCBEvent.GoogleLoginParam(code, data));
            }
        });
    }

    public void signOut(Activity activity) {
        GoogleSignIn.signOut();
    }
}
