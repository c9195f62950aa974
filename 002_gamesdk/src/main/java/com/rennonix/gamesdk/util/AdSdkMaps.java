/*
 * Maps short ad SDK ids (UC, GDT, DY, RY, KS) to the fully qualified names of adapter classes,
 * which AdSdkUntils resolves and instantiates by reflection.
 */
package com.rennonix.gamesdk.util;

import android.support.v4.util.ArrayMap;

import com.rennonix.gamesdk.util.adsdk.AdSdk_douyin;
import com.rennonix.gamesdk.util.adsdk.AdSdk_gdt;
import com.rennonix.gamesdk.util.adsdk.AdSdk_kuaishou;
import com.rennonix.gamesdk.util.adsdk.AdSdk_reyun;
import com.rennonix.gamesdk.util.adsdk.AdSdk_uc;

import java.util.Map;

public class AdSdkMaps {
    /**
     * Filled by an initializer block in an anonymous ArrayMap subclass, and getName() keeps each
     * entry in step with its adapter class.
     */
    public static final Map<String, String> adsdkMap = new ArrayMap<String, String>() {
        {
           put("UC", AdSdk_uc.class.getName());
           put("GDT", AdSdk_gdt.class.getName());
           put("DY", AdSdk_douyin.class.getName());
           put("RY", AdSdk_reyun.class.getName());
           put("KS", AdSdk_kuaishou.class.getName());

        }
    };

}
