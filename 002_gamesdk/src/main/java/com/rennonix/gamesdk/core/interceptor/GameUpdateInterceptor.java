/*
 * Queues an update-check request carrying the cp id (sent under two keys) and the app's version
 * code and name. It then passes the same init data to the next step at once, without waiting for
 * the reply.
 */
package com.rennonix.gamesdk.core.interceptor;

import android.content.Context;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.TtRequest;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.util.PackageUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 获取修补包信息
 */
public class GameUpdateInterceptor implements InitInterceptor {
    @Override
    public void intercept(Interceptor.Chain<InitParams> chain) {
        Context ctx = chain.getData().getActivity();
        Map<String, String> params = new TreeMap<>();
        params.put("cpId", ApiFacade.getInstance().getCpId());
        params.put("versionCode", PackageUtil.getVersionCode(ctx) + "");
        params.put("versionName", PackageUtil.getVersionName(ctx));
        params.put("patchCpid", ApiFacade.getInstance().getCpId());
        // The response class is null and the listener overrides nothing, so the reply is not
        // parsed or used here.
        TtRequest request = new TtRequest<>(Urlpath.get_updatecheck(), params, null, new TtRespListener() {
        });
        RequestManager.getInstance(CoreManager.getContext()).addRequest(request, null);
        // This runs right after the request is queued, so later steps never wait on the network.
        chain.proceed(chain.getData());
    }
}
