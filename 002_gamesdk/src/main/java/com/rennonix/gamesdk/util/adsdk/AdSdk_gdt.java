/*
 * Reports app start, registration and purchase actions to GDTAction and sets the user id on login.
 * Registration is reported at most once per install, using a marker file kept through
 * PropertiesConfig.
 */
package com.rennonix.gamesdk.util.adsdk;

import android.app.Activity;
import android.content.Context;

import com.qq.gdt.action.GDTAction;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.util.IAdSdk;

public class AdSdk_gdt implements IAdSdk {
    private static final String TAG = "AdSdk_gdt";
    public static final String ID = "GDT";

    @Override
    public void init(Context context) {

    }

    @Override
    public void launchGame() {
        Log.d(TAG, "onEventStartApp()");
        GDTAction.logAction("START_APP");
    }

    /**
     * This flag is static, so all instances share it for the life of the process. Any call to
     * event_register leaves it false, so the marker file is consulted only on the first call in a
     * process.
     */
    private static boolean isFirstRegister = true;
    @Override
    public void event_register(String account) {
        Log.d(TAG, "onRegisterEvent() isFirstRegister:"+isFirstRegister);
        // On a launch with no marker file, REGISTER is logged and the file is saved. Later
        // launches find the file and skip the event.
        if (isFirstRegister){
            isFirstRegister = !PropertiesConfig.isExistGdtRegisterFile();
        }
        if (isFirstRegister) {
            GDTAction.logAction("REGISTER");
            Log.d(TAG, "onRegisterEvent() isSave:"+ PropertiesConfig.saveGdtRegisterFile());
            isFirstRegister = false;
        } else {
            Log.d(TAG, "onRegisterEvent() 不是第一次注册,不上报事件");
        }
    }

    @Override
    public void event_login(Long uid) {
        GDTAction.setUserUniqueId(String.valueOf(uid));
    }

    @Override
    public void event_pay(String billNo, String money) {
        Log.d(TAG, "onEventPurchase()");
        // Only the action name is sent; billNo and money are not passed on.
        GDTAction.logAction("PURCHASE");
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }
}
