/*
 * Prepares the TTSDKV2 singleton with this Application when the process starts, before any
 * activity runs.
 */
package com.velvivan.helper;

import android.app.Application;

import com.alnovio.cooperation.container.TTSDKV2;

public class VelviVanApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TTSDKV2.getInstance().prepare(this);
    }
}
