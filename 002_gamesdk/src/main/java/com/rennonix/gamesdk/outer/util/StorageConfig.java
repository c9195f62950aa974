package com.rennonix.gamesdk.outer.util;

import android.content.Context;

import com.rennonix.gamesdk.core.CoreManager;

import java.io.File;

/**
 * SDK 的公共存储目录。
 */
public final class StorageConfig {

    private StorageConfig() {
    }

    /**
     * 应用外部文件目录（无外部存储时为内部 files 目录），不需要存储权限。
     */
    public static String getPublicDirPath() {
        Context context = CoreManager.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
