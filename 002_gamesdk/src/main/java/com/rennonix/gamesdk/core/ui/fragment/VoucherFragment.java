/*
 * Voucher mall page: its address is the voucher entry URL plus the player's alias, uid and active
 * ID as query parameters.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.HttpUtils;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.memcache.LoginInfo;

import java.util.Map;
import java.util.TreeMap;

/**
 * The player's vouchers (web page; account page's voucher row). Back asks the page.
 */
public class VoucherFragment extends NewWebViewCommon {

    @Override
    protected String getUrl() {
        // TreeMap keeps the keys sorted, so they always reach buildUrl in the order aid, tid, uid.
        Map<String, String> params = new TreeMap<>();
        params.put("tid", ApiFacade.getInstance().getAccountAlias());
        // Concatenating with an empty string turns the numbers into text.
        params.put("uid", ApiFacade.getInstance().getUid() + "");
        params.put("aid", LoginInfo.getInstance().getActiveId() + "");
        return HttpUtils.buildUrl(Urlpath.get_VOUCHER_MALL_ENTRY(), params);
    }

    @Override
    protected boolean getTitleCloseIcon() {
        return true;
    }
}
