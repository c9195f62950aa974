/*
 * Wraps WeChat OpenSDK login authorization. init creates and registers the shared IWXAPI handle,
 * and the static bind later sends a SendAuth request through that handle, so init must run before
 * bind.
 */
package com.rennonix.gamesdk.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxUtil {
    private static WxUtil instance;
    private static IWXAPI api;

    public static WxUtil getInstance() {
        // The instance is checked once without the lock and again inside it, so only the first
        // caller that gets the lock creates the instance.
        if (instance == null) {
            synchronized (WxUtil.class) {
                if (instance == null)
                    instance = new WxUtil();
            }
        }
        return instance;
    }

    public void init(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }


    /**
     * 微信登录绑定.
     */
    public static void bind() {
        if (!PackageUtil.isPkgInstalled("com.tencent.mm")) {
            ToastUtils.showMsg("未安装微信");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }

    }


}
