/*
 * Web page for resetting the password: getUrl builds a fixed page URL with two query parameters,
 * and the title bar shows the reset-password string with back and close buttons but no refresh.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.support.v4.app.Fragment;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.base.http.utils.HttpUtils;
import com.rennonix.gamesdk.core.ui.common.CommonTitlePrimaryFragment;
import com.rennonix.gamesdk.model.NativeTitleBarUpdateInfo;

import java.util.Map;
import java.util.TreeMap;

public class ResetPasswdFragment2 extends WebFragment2 {
    private String TAG = "TTSDK: ResetPasswdFragment2";

    @Override
    public String getUrl() {
        // TreeMap keeps the keys sorted, so iteration gives app before page regardless of
        // insertion order; replaceURL is then applied to the URL that buildUrl returns.
        Map<String, String> params = new TreeMap<>();
        params.put("page", "security-reset-password-page");
        params.put("app", "12");

        return HttpUtils.replaceURL(HttpUtils.buildUrl("https://app.example/project/security_center/index.html", params));
    }

    @Override
    protected Fragment getTitleBarFragment() {
        return CommonTitlePrimaryFragment.newInstance(getString(R.string.resetpasswd));
    }

    @Override
    public NativeTitleBarUpdateInfo getTitleBarConfig() {
        NativeTitleBarUpdateInfo updateInfo = new NativeTitleBarUpdateInfo();
        updateInfo.showBackButton = true;
        updateInfo.showCloseButton = true;
        updateInfo.showRefreshButton = false;
        return updateInfo;
    }
}
