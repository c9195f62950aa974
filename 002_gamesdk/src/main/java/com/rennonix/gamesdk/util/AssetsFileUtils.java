package com.rennonix.gamesdk.util;

import android.content.Context;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.outer.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK settings shipped in assets/gamesdk_config.properties.
 */
public class AssetsFileUtils {

    private static final String TAG = "OSSdk:AssetsFileUtils";
    private static final String CONFIG = "gamesdk_config.properties";

    /** "True" when the switch-account links are shown; null when unset. */
    public static String parseChangeAccount4Config(Context context) {
        return readConfig(context, "ChangeAccount");
    }

    public static String parseCustomServiceKey4Config() {
        return readConfig(CoreManager.getContext(), "CustomServiceKey");
    }

    public static String readConfig(Context context, String key) {
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG)) {
            p.load(in);
        } catch (IOException e) {
            Log.e(TAG, "read " + CONFIG + " failed: " + e);
        }
        return p.getProperty(key);
    }
}
