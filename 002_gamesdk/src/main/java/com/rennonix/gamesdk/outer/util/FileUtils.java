package com.rennonix.gamesdk.outer.util;

import java.io.File;

/**
 * 文件工具。
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** path 非空且指向一个存在的文件 */
    public static boolean isFileExist(String path) {
        return !StringUtils.isBlank(path) && new File(path).isFile();
    }
}
