/*
 * Checks whether the payment plugin app is installed and up to date, and offers to install it when
 * it is not. It first copies the plugin APK bundled in assets into the activity's cache directory
 * and makes it readable. It then compares the version code inside that APK with the installed
 * package's version code, and shows an install dialog when needed.
 */
package com.rennonix.gamesdk.core.api.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PaymentPluginHelper {

    /**
     * 判断通联支付服务是否可用<br>
     * 返回值为：0:可用 -1：activity为空 -2:需安装或更新
     */
    public static int isAllInPayServiceAvaliable(final Activity activity) {
        int avaliable = 0;
        if (activity == null) {
            avaliable = -1;
        } else {
            String cacheDirPath = activity.getCacheDir().getAbsolutePath();
            // The same cache path is rewritten on every call, so the copy always reflects the APK
            // currently bundled in assets.
            final String apkPath = cacheDirPath + "/APPayAssistEx.apk";
            boolean isCopySuccess = copyApkFromAssets(activity, "APPayAssistEx.apk", apkPath);
            if (isCopySuccess) {
                //修改插件apk文件权限
                String command1 = "chmod";
                // Mode 644 makes the copied file world-readable, so the system package installer,
                // running as another process, can open it from this app's private cache.
                String command2 = "644";
                String command3 = apkPath;
                String command[] = { command1, command2, command3 };
                ProcessBuilder builder = new ProcessBuilder(command);
                try {
                    builder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                PackageInfo info = activity.getPackageManager().getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
                int local_version = info.versionCode;
                try {
                    // If the package is not installed, getPackageInfo throws, and the catch below
                    // shows the "not installed" prompt instead.
                    int assistex_version = activity.getApplicationContext().getPackageManager().getPackageInfo("com.allinpay.appayassistex", 0).versionCode;
                    // For example, installed version 3 and bundled version 5 gives a prompt and
                    // -2. An equal or newer installed version falls through and returns 0.
                    if (assistex_version < local_version) {
                        String alertstr = "发现新版本通联支付插件，是否安装？";
                        // installApk only shows the dialog and returns at once, so -2 is returned
                        // before the user chooses.
                        installApk(activity, alertstr, apkPath);
                        return -2;
                    }
                } catch (Exception e) {
                    String alertstr = "尚未安装通联支付插件，是否安装？";
                    installApk(activity, alertstr, apkPath);
                    return -2;
                }
            }
        }
        return avaliable;
    }

    /**
     * 安装插件apk
     */
    public static void installApk(final Activity activity, String alertStr, final String path) {
        new AlertDialog.Builder(activity)
                .setMessage(alertStr)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // A file URI with the APK MIME type lets the package installer handle this
                        // intent.
                        install.setDataAndType(Uri.fromFile(new File(path)),
                                "application/vnd.android.package-archive");
                        activity.startActivity(install);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 从assets目录中复制单个文件
     *
     * @param context  Context
     * @param fileName String assets中的文件名
     * @param path     String 复制后路径&文件名称
     */
    public static boolean copyApkFromAssets(Context context, String fileName, String path) {
        boolean copyIsFinish = false;
        try (InputStream is = context.getApplicationContext().getAssets()
                    .open(fileName)) {
            File file = new File(path);
            file.createNewFile();
            // FileOutputStream truncates any existing file, so an earlier copy is overwritten
            // rather than appended to.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] temp = new byte[1024];
                int length = 0;
                while ((length = is.read(temp)) > 0) {
                    fos.write(temp, 0, length);
                }
            }
            // Reached only when opening, reading and writing all finished without an IOException.
            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyIsFinish;
    }

}
