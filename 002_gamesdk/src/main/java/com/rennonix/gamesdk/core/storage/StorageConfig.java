/*
 * Resolves the SDK's storage folders and a cached device identifier. getRootPath places the SDK
 * folder directly under shared external storage, while getPublicDirPath uses the app's own files
 * directory. Both go through createPath, so asking for a path also creates the folder.
 * fillDownloadTTOrigin stores one value through PropertiesManager in a file under the app-specific
 * folder.
 */
package com.rennonix.gamesdk.core.storage;

import android.os.Environment;
import android.text.TextUtils;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.util.ByteUtils;
import com.rennonix.gamesdk.util.TdkUtil;

import java.io.File;
import java.io.IOException;

public class StorageConfig {

    public static final String TAG = "OSSdk:StorageConfig";

    private static final String TAG_ROOT_DIR = "OverSeasTTGameSDK";
    private static final String LOGS = "logs";
    /**
     * Cache for getDevicesID. An empty value means nothing is cached yet, so the lookup runs again
     * on the next call.
     */
    private static String DEVICES = "";

    public static File getRootPath() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        return createPath(externalStorageDirectory, TAG_ROOT_DIR);
    }

    /**
     * 创建目录
     */
    public static File createPath(File parent, String child) {
        // mkdirs also creates any missing parents. An existing folder is left untouched, and the
        // File is returned in both cases.
        File file = new File(parent, child);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 创建文件
     *
     * @param parent   路径
     * @param fileName 文件名
     * @return 创建失败时为 null
     */
    public static File createFile(File parent, String fileName) {
        // An existing file is returned as it is. Null comes back only when createNewFile throws.
        File child = null;
        try {
            child = new File(parent, fileName);
            if (!child.exists()) {
                child.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            child = null;
        }
        return child;
    }

    public static String getDevicesID() {
        if (!TextUtils.isEmpty(DEVICES)) {
            return DEVICES;
        }
        byte[] bytes = TdkUtil.getA();
        Log.d(TAG, "getDevicesID length: " + (bytes == null ? 0 : bytes.length));
        // When TdkUtil.getA gives null, the cache stays empty, so each later call repeats the
        // lookup.
        if (bytes == null) {
            DEVICES = "";
        } else {
            DEVICES = ByteUtils.bufferToHex(bytes);
        }

        return DEVICES;
    }

    /**
     * The SDK's folder in the app's external files directory (internal files when there is no
     * external storage); it needs no storage permission.
     */
    public static String getPublicDirPath() {
        File base = CoreManager.getContext().getExternalFilesDir(null);
        return createPath(base != null ? base : CoreManager.getContext().getFilesDir(), TAG_ROOT_DIR).getPath();
    }

    /**
     * Records from which SDK page the player was sent to get the TT app.
     */
    public static void fillDownloadTTOrigin(String origin) {
        // Each call rebuilds the folder path, creating the folder if it is missing, and stores the
        // value under the key origin.
        PropertiesManager.getInstance().setValue(new File(getPublicDirPath(), "tt_download_origin.properties"),
                "origin", origin);
    }
}
