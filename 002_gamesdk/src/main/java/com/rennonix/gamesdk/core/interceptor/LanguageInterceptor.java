/*
 * Queues a request to the language URL with the current language and passes the init data on at
 * once. The reply is parsed into LanguageInfo and only logged when it arrives, which may be after
 * later steps have run.
 */
package com.rennonix.gamesdk.core.interceptor;

import android.util.Log;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.TtRequest;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.model.LanguageInfo;
import com.rennonix.gamesdk.outer.util.LanguageUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 获取语言配置
 */
public class LanguageInterceptor implements InitInterceptor {
    /**
     * Log tag for the two debug lines in the success callback.
     */
    private static final String TAG = "OSSdk:Language";

    @Override
    public void intercept(Interceptor.Chain<InitParams> chain) {
        // A TreeMap keeps its keys sorted; here it holds a single entry.
        Map<String, String> params = new TreeMap<>();
        params.put("language", LanguageUtil.getLanguage());
        TtRequest request = new TtRequest<>(Urlpath.get_language(), params, LanguageInfo.class, new TtRespListener<LanguageInfo>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, LanguageInfo result) {
                // Keeps the base listener's success handling before the extra logging.
                super.onNetSucc(url, params, result);
                Log.d(TAG, "transfer: " + result.getTransfer());
                Log.d(TAG, "final language: " + result.getFinalLanguage());
            }
        });
        RequestManager.getInstance(CoreManager.getContext()).addRequest(request, null);
        chain.proceed(chain.getData());
    }
}
