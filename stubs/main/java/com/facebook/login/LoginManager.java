/*
 * A plain stand-in for the Facebook Login SDK, not the real SDK. The account that logs in is a setting of
 * the run: Java system property sdk.stub.facebook.id (name: sdk.stub.facebook.name, else the id).
 * Without an id the login answers CANCELLED. It answers on the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class LoginManager {

    public static final int SUCCESS = 0;
    public static final int CANCELLED = 1;

    public interface Callback {
        void onResult(int code, String userId, String name, String accessToken);
    }

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logIn(Activity activity, final Callback callback) {
        final String id = System.getProperty("sdk.stub.facebook.id", "");
        final String name = System.getProperty("sdk.stub.facebook.name", id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id.isEmpty()) {
                    callback.onResult(CANCELLED, null, null, null);
                } else {
                    callback.onResult(SUCCESS, id, name, UUID.randomUUID().toString());
                }
            }
        });
    }

    public void logOut() {
        android.util.Log.d("LoginManager(stand-in)", "logOut");
    }
}
