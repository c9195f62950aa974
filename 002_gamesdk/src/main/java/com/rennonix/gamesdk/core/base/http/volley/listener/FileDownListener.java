package com.rennonix.gamesdk.core.base.http.volley.listener;

import java.io.File;

/**
 * Result of IUpgradeApi.downLoadFile, on the main thread.
 */
public interface FileDownListener {
    void onDownloadSucc(File file);

    void onDownloadFail(String errmsg);
}
