/*
 * Declares the update services: an app-version check, a patch check built from caller-supplied
 * parameters, and a file download that can verify an MD5 hash. Each of them reports back through a
 * listener.
 */
package com.rennonix.gamesdk.core.api.def;

import com.rennonix.gamesdk.core.base.http.volley.listener.FileDownListener;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.model.GameUpdateInfo;
import com.rennonix.gamesdk.model.PatchUpdateBean;

import java.io.File;
import java.util.Map;

public interface IUpgradeApi extends IApiWrapping {
    void upgradeRequest(String appId, int gameId, String versionName, String versionCode, TtRespListener<GameUpdateInfo> listener);

    /**
     * The map is sent unchanged as the request's parameters, and the answer arrives as a
     * PatchUpdateBean.
     */
    void updateCheck(Map<String, String> map, TtRespListener<PatchUpdateBean> listener);

    /**
     * Downloads url to basePath/fileName; a non-empty md5 (hex) must match the file.
     */
    void downLoadFile(String url, File basePath, String fileName, String md5, FileDownListener listener);
}
