/*
 * Stores key-value settings in properties files through one shared instance, and every public
 * method locks on it. getValue and setValue load the whole file on each call, and setValue
 * rewrites the whole file. The default config is read from disk only once, on first use, and then
 * kept in this object.
 */
package com.rennonix.gamesdk.core.storage.file;

import com.rennonix.gamesdk.outer.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes java.util.Properties files. An absent file or key reads as "".
 * The default config is changed in memory by updateValueToDefaultConfig and written by
 * flushValueToDefaultConfig.
 */
public class PropertiesManager {

    private static final String TAG = "OSSdk:PropertiesManager";
    private static final PropertiesManager instance = new PropertiesManager();

    private Properties defaultConfig;

    public static PropertiesManager getInstance() {
        return instance;
    }

    public synchronized String getValue(File file, String key) {
        return load(file).getProperty(key, "");
    }

    public synchronized void setValue(File file, String key, String value) {
        Properties p = load(file);
        // Properties cannot hold null, so null is stored as "". Reading it back then looks the
        // same as an absent key.
        p.setProperty(key, value == null ? "" : value);
        store(file, p);
    }

    public synchronized String getValueFromDefaultConfig(String key) {
        return defaultConfig().getProperty(key, "");
    }

    public synchronized void updateValueToDefaultConfig(String key, String value) {
        defaultConfig().setProperty(key, value == null ? "" : value);
    }

    public synchronized void flushValueToDefaultConfig() {
        store(PropertiesConfig.getDefaultPropertiesFile(), defaultConfig());
    }

    private Properties defaultConfig() {
        if (defaultConfig == null) {
            // Loaded only once. Changes written to the same file through setValue afterwards are
            // not seen here, and a later flush writes this copy over them.
            defaultConfig = load(PropertiesConfig.getDefaultPropertiesFile());
        }
        return defaultConfig;
    }

    private static Properties load(File file) {
        Properties p = new Properties();
        // A missing file gives an empty set. A read failure is logged, and the set is returned as
        // it stands.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                Log.e(TAG, "read " + file.getName() + " failed: " + e);
            }
        }
        return p;
    }

    private static void store(File file, Properties p) {
        // The file is opened for overwrite, not append, so the whole set replaces what was there.
        // A failure is logged, not thrown.
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (IOException e) {
            Log.e(TAG, "write " + file.getName() + " failed: " + e);
        }
    }
}
