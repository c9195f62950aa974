/*
 * Collects device identifiers. getInstance returns the shared instance and records the latest
 * context. setTelephoneInfo reads the device id and the IMEI of each SIM slot from
 * TelephonyManager into that instance, and the getters return what it stored. Slot values come
 * through reflection in getIdBySlot, which tries getImei first and falls back to getDeviceId when
 * that method can't be called.
 */
package com.rennonix.gamesdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class TelephoneInfoUtils {
    private static final String  TAG = "TelephoneInfoUtils";
    private static TelephoneInfoUtils  instance;

    /**
     * Replaced on every getInstance call, so setTelephoneInfo uses the most recently passed
     * context.
     */
    private static Context mContext;

    /**
     * These stay null until setTelephoneInfo assigns them.
     */
    private String meidSIM;
    private String imeiSIM1;
    private String imeiSIM2;

    private TelephoneInfoUtils()  {}

    public static synchronized TelephoneInfoUtils getInstance(Context context) {
        if (instance == null) {
            instance = new TelephoneInfoUtils();
        }
        mContext = context;
        return instance;
    }

    public String getImeiSIM1() {
        return imeiSIM1;
    }

    public String getImeiSIM2() {
        return imeiSIM2;
    }
    public String getMeidSIMSIM2() {
        return meidSIM;
    }

    public void setTelephoneInfo() {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Writes go to the shared instance, the same object reached through getInstance.
            instance.meidSIM = tm.getDeviceId();
            instance.imeiSIM1 = "";
            instance.imeiSIM2 = "";
            // If slot 0 succeeds but slot 1 fails, the fallback below reassigns both slots from
            // getDeviceId.
            instance.imeiSIM1 = getIdBySlot(mContext, "getImei", 0);
            instance.imeiSIM2 = getIdBySlot(mContext, "getImei", 1);
        } catch (GeminiMethodNotFoundException e) {
            e.printStackTrace();
            // getImei 不可用时退回到 getDeviceId
            try {
                instance.imeiSIM1 = getIdBySlot(mContext, "getDeviceId", 0);
                instance.imeiSIM2 = getIdBySlot(mContext, "getDeviceId", 1);
            } catch (GeminiMethodNotFoundException e1) {
                e1.printStackTrace();
            }
        }catch (Exception e){
             e.printStackTrace();
        }
    }

    /**
     * Calls a public method with a single int parameter on the manager's runtime class and returns
     * the result's toString, or null for a null result. Any failure, such as a missing method or
     * an invocation error, becomes the checked exception carrying the method name.
     */
    private static String getIdBySlot(Context context, String predictedMethodName, int slotID) throws GeminiMethodNotFoundException{
        String id = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try{
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            Method method = telephonyClass.getMethod(predictedMethodName, int.class);
            Object value = method.invoke(telephony, slotID);

            if (value != null){
                id = value.toString();
            }
        }catch(Exception e){
            e.printStackTrace();
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }
        return id;
    }

    private static class GeminiMethodNotFoundException extends Exception{
        private static final long serialVersionUID = -3241033488141442594L;

        public GeminiMethodNotFoundException(String info){
            super(info);
        }
    }

}
