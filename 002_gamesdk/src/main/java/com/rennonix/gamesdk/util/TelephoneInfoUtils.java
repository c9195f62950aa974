package com.rennonix.gamesdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Singleton holding device ids. getInstance replaces the stored context on every call, so
 * setTelephoneInfo uses the latest one.
 */
public class TelephoneInfoUtils {
    private static final String  TAG = "TelephoneInfoUtils";
    private static TelephoneInfoUtils  CTelephoneInfo;

    private static Context mContext;

    private String meidSIM;
    private String imeiSIM1;
    private String imeiSIM2;

    private TelephoneInfoUtils()  {}

    public static synchronized TelephoneInfoUtils getInstance(Context context) {
        if (CTelephoneInfo == null) {
            CTelephoneInfo = new TelephoneInfoUtils();
        }
        mContext = context;
        return CTelephoneInfo;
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

    /**
     * Reads meid from getDeviceId() and per-slot ids through a reflective getImei(int). If that
     * fails, it falls back to getDeviceId(int) for both slots.
     */
    public void setTelephoneInfo() {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            CTelephoneInfo.meidSIM = tm.getDeviceId();
            // Cleared first, so a failed slot lookup leaves empty strings rather than earlier ids.
            CTelephoneInfo.imeiSIM1 = "";
            CTelephoneInfo.imeiSIM2 = "";
            CTelephoneInfo.imeiSIM1 = getOperatorBySlot(mContext, "getImei", 0);
            CTelephoneInfo.imeiSIM2 = getOperatorBySlot(mContext, "getImei", 1);
        } catch (GeminiMethodNotFoundException e) {
            e.printStackTrace();
            // getImei 不可用时退回到 getDeviceId
            try {
                CTelephoneInfo.imeiSIM1 = getOperatorBySlot(mContext, "getDeviceId", 0);
                CTelephoneInfo.imeiSIM2 = getOperatorBySlot(mContext, "getDeviceId", 1);
            } catch (GeminiMethodNotFoundException e1) {
                e1.printStackTrace();
            }
        }catch (Exception e){
             e.printStackTrace();
        }
    }

    /**
     * Calls the named TelephonyManager method with an int slot. Any reflection or invocation
     * failure becomes GeminiMethodNotFoundException. A null result returns null.
     */
    private static String getOperatorBySlot(Context context, String predictedMethodName, int slotID) throws GeminiMethodNotFoundException{
        String inumeric = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try{
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            Method getSimID = telephonyClass.getMethod(predictedMethodName, int.class);
            Object ob_phone = getSimID.invoke(telephony, slotID);

            if (ob_phone != null){
                inumeric = ob_phone.toString();
            }
        }catch(Exception e){
            e.printStackTrace();
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }
        return inumeric;
    }

    private static class GeminiMethodNotFoundException extends Exception{
        private static final long serialVersionUID = -3241033488141442594L;

        public GeminiMethodNotFoundException(String info){
            super(info);
        }
    }

}
