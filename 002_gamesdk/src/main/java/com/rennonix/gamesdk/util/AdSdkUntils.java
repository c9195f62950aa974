/*
 * Forwards ad SDK calls to one adapter chosen by the fixed id SDK_ID. The first getInstance builds
 * the singleton, and its constructor looks up the adapter class name in AdSdkMaps and creates that
 * class by reflection. Each IAdSdk method passes its arguments to the static adapter when one is
 * set and then logs the call.
 */
package com.rennonix.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AdSdkUntils implements IAdSdk{

    private static AdSdkUntils instance ;
    private static final String TAG = "AdSdkUntils";
    private static IAdSdk adapter;
    /**
     * Field initializers run before the constructor body, so the constructor always sees true
     * here.
     */
    public boolean needAdSDK = true;
    private static final String SDK_ID = "DY";

    private AdSdkUntils(){
        if (needAdSDK){
            loadAdSdkClass();
        }
    }

    public static AdSdkUntils getInstance(){
        if (instance == null){
            synchronized (AdSdkUntils.class){
                if (instance == null){
                    instance = new AdSdkUntils();
                }
            }
        }
        return instance;
    }

    /** 按固定的 sdk id 反射加载对应的广告 SDK 适配类
     *
     */
    private void loadAdSdkClass(){
        try {
            String sdkid = SDK_ID;
            // An id with no entry gives a null name, which makes Class.forName throw and lands in
            // the catch below.
            String className = AdSdkMaps.adsdkMap.get(sdkid);
            Log.d(TAG, "loadAdSdkClass: " + sdkid);
            // The class needs an accessible no-argument constructor and must implement IAdSdk,
            // otherwise the cast fails.
            adapter = (IAdSdk)Class.forName(className).newInstance();
            Log.d(TAG, "adapter in prepare: " + adapter);

        } catch (Exception e){
            e.printStackTrace();
            // The failure leaves getInstance through this RuntimeException, and instance stays
            // null, so a later getInstance tries again.
            throw new RuntimeException("load ad sdk error ",e);
        }
    }

    @Override
    public void init(Context context) {
        // With no adapter the call is skipped. The log comes after forwarding, so it appears only
        // once the adapter call returns.
        if (adapter != null){
            adapter.init(context);
            Log.d(TAG, "init: ");
        }
    }

    @Override
    public void launchGame() {
        if (adapter!=null){
            adapter.launchGame();
            Log.d(TAG, "launchGame: ");
        }
    }

    @Override
    public void event_register(String account) {
        if (adapter != null){
            adapter.event_register(account);
            Log.d(TAG, "event_register: ");
        }
    }

    @Override
    public void event_login(Long userId) {
        if (adapter != null){
            adapter.event_login(userId);
            Log.d(TAG, "event_login: ");
        }
    }

    @Override
    public void event_pay(String orderNo,String fee) {
        if (adapter != null){
            adapter.event_pay(orderNo,fee);
            Log.d(TAG, "event_pay: orderNo:"+ orderNo+"   fee:"+fee);
        }
    }

    @Override
    public void onExit() {
        if (adapter != null){
            adapter.onExit();
            Log.d(TAG, "onExit: ");
        }
    }



    @Override
    public void onResume(Activity activity) {
        if (adapter != null){
            adapter.onResume(activity);
            Log.d(TAG, "onResume: ");
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (adapter != null){
            adapter.onPause(activity);
            Log.d(TAG, "onPause: ");
        }
    }

}
