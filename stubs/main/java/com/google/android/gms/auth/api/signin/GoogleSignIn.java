/*
 * A plain stand-in for Google Sign-In (play-services-auth), not the real SDK. The account that signs in
 * is a setting of the run: Java system property sdk.stub.google.id (name: sdk.stub.google.name, else the id).
 * Without an id the sign-in answers SIGN_IN_CANCELLED. It answers on the main thread, as the real flow does.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class GoogleSignIn {

    public static final int SUCCESS = 0;
    public static final int SIGN_IN_CANCELLED = 12501;

    public interface Callback {
        void onResult(int code, String id, String name, String idToken);
    }

    private GoogleSignIn() {
    }

    public static void signIn(Activity activity, final Callback callback) {
        final String id = System.getProperty("sdk.stub.google.id", "");
        final String name = System.getProperty("sdk.stub.google.name", id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id.isEmpty()) {
                    callback.onResult(SIGN_IN_CANCELLED, null, null, null);
                } else {
                    callback.onResult(SUCCESS, id, name, UUID.randomUUID().toString());
                }
            }
        });
    }

    public static void signOut() {
        android.util.Log.d("GoogleSignIn(stand-in)", "signOut");
    }
}
