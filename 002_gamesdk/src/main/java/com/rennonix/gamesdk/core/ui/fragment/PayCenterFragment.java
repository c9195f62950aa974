/*
 * Web-view page for the pay center: it loads the URL passed in the arguments, processed by
 * RequestHelper, or the parent's default page when none is given. The title bar has back and close
 * buttons but no refresh. On detach it broadcasts a title-content event carrying the pay-center
 * string.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.support.v4.app.Fragment;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.base.http.RequestHelper;
import com.rennonix.gamesdk.core.storage.events.NativeTitleBarTitleContentEvent;
import com.rennonix.gamesdk.core.ui.common.CommonTitlePrimaryFragment;
import com.rennonix.gamesdk.model.NativeTitleBarUpdateInfo;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.util.StringUtils;

public class PayCenterFragment extends WebViewFragment {

    @Override
    protected String getAutoLoadPage() {
        // getArguments() must be non-null here; a blank or missing url falls back to
        // super.getAutoLoadPage(), otherwise buildGetUrlwhitSN is applied to the given url.
        String autoLoadPageUrl = getArguments().getString("com.rennonix.gamesdk.extra.url");

        return StringUtils.isBlank(autoLoadPageUrl) ? super.getAutoLoadPage() : RequestHelper.buildGetUrlwhitSN(autoLoadPageUrl);
    }

    @Override
    protected Fragment getTitleBarFragment() {
        CommonTitlePrimaryFragment titleBar = CommonTitlePrimaryFragment.newInstance(getString(R.string.my_account), 1);
        titleBar.setWebViewIsBack(true);
        return titleBar;
    }

    @Override
    public NativeTitleBarUpdateInfo getTitleBarConfig() {
        NativeTitleBarUpdateInfo updateInfo = new NativeTitleBarUpdateInfo();
        updateInfo.showBackButton = true;
        updateInfo.showCloseButton = true;
        updateInfo.showRefreshButton = false;
        return updateInfo;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Sent only after super.onDetach returns, so it fires on every detach of this page.
        EventDispatcherAgent.defaultAgent().broadcast(
                "com.rennonix.gamesdk.events.type.nativetitlebartitlecontent",
                new NativeTitleBarTitleContentEvent.NativeTitleBarTitleContentEventParam(getString(R.string.tt_pay_center))
        );
    }
}
