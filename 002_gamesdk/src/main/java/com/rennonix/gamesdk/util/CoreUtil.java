package com.rennonix.gamesdk.util;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.outer.util.Log;

public class CoreUtil {
    private static final String TAG = "OSSdk: CoreUtil";
    static {
        try {
            System.loadLibrary("tdk");
        } catch (UnsatisfiedLinkError e) {
            // libtdk is not shipped; only getAuthTicket is called, and it is plain Java below.
            Log.e(TAG, "no libtdk: " + e.getMessage());
        }
    }
    private static CoreUtil ourInstance = new CoreUtil();

    public static CoreUtil getInstance() {
        return ourInstance;
    }

    private CoreUtil() {
    }


    public synchronized native boolean setKey(byte[] key);

    public synchronized native byte[] encryptRsa(byte[] data);

    public synchronized native String getAesKey();

    public synchronized native void setResMgr(Object message);

    public synchronized native String parseMagic(String msg);

    /** Stand-in for the absent libtdk: the signed-in player's access token (decodes nothing, holds no key). */
    public synchronized String getAuthTicket() {
        return ApiFacade.getInstance().getAccessToken();
    }

    public synchronized native String genReqSign(String body);
}
