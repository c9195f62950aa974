/*
 * Asks the server about app and patch updates and downloads files. The two checks are queued
 * requests whose answers go to the caller's listener. A download runs on a new thread per call and
 * streams the response into basePath/fileName while computing its MD5. It deletes the file if a
 * given hash does not match. It then posts success or failure to the main thread.
 */
package com.rennonix.gamesdk.core.api.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.api.def.IUpgradeApi;
import com.rennonix.gamesdk.core.base.http.RequestHelper;
import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.TtRequest;
import com.rennonix.gamesdk.core.base.http.volley.listener.FileDownListener;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.model.GameUpdateInfo;
import com.rennonix.gamesdk.model.PatchUpdateBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

class UpgradeManager implements IUpgradeApi {

    @Override
    public void upgradeRequest(String appId, int gameId, String versionName, String versionCode,
                               TtRespListener<GameUpdateInfo> listener) {
        Map<String, String> params = new TreeMap<String, String>();
        // Common parameters go in first, so any of the four keys below that they also contain are
        // overwritten.
        RequestHelper.buildParams(params);
        params.put("appId", appId);
        params.put("gameId", String.valueOf(gameId));
        params.put("versionName", versionName);
        params.put("versionCode", versionCode);
        RequestManager.getInstance(CoreManager.getContext()).addRequest(
                new TtRequest<GameUpdateInfo>(Urlpath.get_upgrade(), params, GameUpdateInfo.class, listener), null);
    }

    @Override
    public void updateCheck(Map<String, String> map, TtRespListener<PatchUpdateBean> listener) {
        // The caller's map is sent as it is, with no common parameters added.
        RequestManager.getInstance(CoreManager.getContext()).addRequest(
                new TtRequest<PatchUpdateBean>(Urlpath.get_updatecheck(), map, PatchUpdateBean.class, listener), null);
    }

    @Override
    public void downLoadFile(final String url, final File basePath, final String fileName, final String md5,
                             final FileDownListener listener) {
        // Built on the calling thread but bound to the main looper, so listener calls always land
        // on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(basePath, fileName);
                String error = null;
                try {
                    // The result of mkdirs is not checked; a folder that cannot be made shows up
                    // as a failure when the file is opened.
                    basePath.mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    // Each chunk is written and hashed from the same buffer, so the hash covers
                    // exactly the bytes saved.
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        digest.update(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    // Zero padding keeps leading zeros: a digest whose number has only 31 hex
                    // digits gets one 0 in front, making the 32 characters the check expects.
                    String hex = String.format("%032x", new BigInteger(1, digest.digest()));
                    // A null or empty md5 skips the check. Otherwise the comparison ignores case,
                    // so an upper-case expected hash still matches.
                    if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(hex)) {
                        file.delete();
                        error = "md5 mismatch";
                    }
                } catch (Exception e) {
                    // Any exception, including from the URL, connection or file, becomes the
                    // failure text instead of escaping the thread.
                    error = String.valueOf(e);
                }
                // Copied into a final local so the posted runnable can read it.
                final String err = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener makes the download fire-and-forget.
                        if (listener == null) {
                            return;
                        }
                        if (err == null) {
                            // The file passed is the one the bytes were written to, which stays in
                            // place once the check passes.
                            listener.onDownloadSucc(file);
                        } else {
                            listener.onDownloadFail(err);
                        }
                    }
                });
            }
        }).start();
    }
}
