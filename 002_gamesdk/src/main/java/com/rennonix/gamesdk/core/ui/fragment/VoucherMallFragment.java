/*
 * Web page for the voucher mall: getUrl adds the current account alias, uid and active id as query
 * parameters. The page is locked to portrait once the activity exists. After content setup, the
 * hosting activity is passed to ApiFacade.updatePaymentActivity.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.HttpUtils;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.ui.common.CommonTitlePrimaryFragment;
import com.rennonix.gamesdk.model.NativeTitleBarUpdateInfo;

import java.util.Map;
import java.util.TreeMap;

public class VoucherMallFragment extends WebFragment2 {

    @Override
    public String getUrl() {
        // TreeMap sorts the keys as aid, tid, uid before buildUrl; the numeric ids become strings
        // through concatenation with "".
        Map<String, String> params = new TreeMap<>();
        params.put("tid", ApiFacade.getInstance().getAccountAlias());
        params.put("uid", ApiFacade.getInstance().getUid() + "");
        params.put("aid", LoginInfo.getInstance().getActiveId() + "");

        return HttpUtils.replaceURL(HttpUtils.buildUrl("https://usdk.example/uportal/page/vouchersmall.do", params));
    }

    @Override
    protected void afterSetFragmentContent(Context context, Fragment titleBarFragment) {
        super.afterSetFragmentContent(context, titleBarFragment);
        // Runs after the parent's content setup so that ApiFacade receives the activity currently
        // hosting this page.
        ApiFacade.getInstance().updatePaymentActivity(getActivity());
    }

    @Override
    protected Fragment getTitleBarFragment() {
        return CommonTitlePrimaryFragment.newInstance(getString(R.string.voucher_mall));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done in onActivityCreated because getActivity() is needed; requesting portrait while the
        // activity is in landscape can make the platform recreate it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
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
