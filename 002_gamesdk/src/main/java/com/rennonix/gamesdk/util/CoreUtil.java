package com.rennonix.gamesdk.util;

public class CoreUtil {
    private static final String TAG = "OSSdk: CoreUtil";
    static {
        System.loadLibrary("tdk");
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

    public synchronized native String getAuthTicket();

    public synchronized native String genReqSign(String body);
}
