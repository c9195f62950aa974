/*
 * Sends the user's feedback calls to the server: fetching replies, submitting a question and
 * clearing the read flag, plus returning the FAQ URL. Each request starts from a sorted TreeMap of
 * its own fields. That map passes through RequestHelper's buildParams, buildParamsWithClientInfo
 * and addAccessTokenParams in that order. It is then wrapped in a TtRequest queued on the shared
 * RequestManager, and results reach the caller only through the given listener.
 */
package com.rennonix.gamesdk.core.api.impl;

import android.text.TextUtils;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.def.IFeedbackApi;
import com.rennonix.gamesdk.core.base.http.RequestHelper;
import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.TtRequest;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.model.CpRoleParams;
import com.rennonix.gamesdk.model.FeedbackReplyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FeedbackManager implements IFeedbackApi {

    @Override
    public String feedbackGetFqUrl() {
        return Urlpath.getFqUrl();
    }

    @Override
    public void feedbackGetReplayList(TtRespListener<FeedbackReplyBean> listener) {
            // The user id is read from ApiFacade at call time; this is the only call here that
            // gives TtRequest a response class, FeedbackReplyBean.
            Map<String, String> paramMap = new TreeMap<String, String>();
            paramMap.put("userId", String.valueOf(ApiFacade.getInstance().getUid()));
            RequestHelper.buildParams(paramMap);
            RequestHelper.buildParamsWithClientInfo(paramMap);
            RequestHelper.addAccessTokenParams(paramMap);
            TtRequest<FeedbackReplyBean> request =
                    new TtRequest<FeedbackReplyBean>(Urlpath.getFeedbackRelayUrl(), paramMap,
                            FeedbackReplyBean.class, listener);
            RequestManager.getInstance(CoreManager.getContext()).addRequest(request, null);
    }

    @Override
    public void feedbackSubmitQuestion(final CpRoleParams cpRoleParams, int questionType, final String content,
            List<String> urls, TtRespListener listener) {
        // A null list becomes an empty one, so the urls field is always sent.
        List<String> feedbackUrls = null;
        if (urls == null) {
            feedbackUrls = new ArrayList<String>();
        } else {
            feedbackUrls = urls;
        }
        Map<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("cid", String.valueOf(questionType));
        paramMap.put("text", content);
        paramMap.put("userId", String.valueOf(ApiFacade.getInstance().getUid()));
        RequestHelper.buildParams(paramMap);
        RequestHelper.buildParamsWithClientInfo(paramMap);
        RequestHelper.addAccessTokenParams(paramMap);
        // Role fields are added after the helper calls, so the helpers run without them, and each
        // field is sent only when non-empty.
        if (cpRoleParams != null) {
            if (!TextUtils.isEmpty(cpRoleParams.getRoldId())) {
                paramMap.put("roldId", cpRoleParams.getRoldId());
            }
            if (!TextUtils.isEmpty(cpRoleParams.getRoldName())) {
                paramMap.put("roldName", cpRoleParams.getRoldName());
            }
            if (!TextUtils.isEmpty(cpRoleParams.getCpServer())) {
                paramMap.put("cpServer", cpRoleParams.getCpServer());
            }
            if (!TextUtils.isEmpty(cpRoleParams.getCpServerId())) {
                paramMap.put("cpServerId", cpRoleParams.getCpServerId());
            }
        }
        // A list can't go into a String-valued map, so the fields are copied into a HashMap of
        // Objects. This drops the TreeMap's key order, and the raw Map cast below lets the mixed
        // map pass to TtRequest.
        Map<String,Object> paramObjectMap = new HashMap<String,Object>(paramMap);
        paramObjectMap.put("urls", feedbackUrls);
         
        TtRequest<Object> request =
                new TtRequest<Object>(Urlpath.getFeedbackQuestionUrl(), (Map) paramObjectMap, null,
                        listener);
        RequestManager.getInstance(CoreManager.getContext()).addRequest(request, null);

    }

    @Override
    public void feedbackClearReadFlag(long uid, String gameId, TtRespListener listener) {
        // Unlike the other two requests, the user id comes from the uid argument rather than from
        // the logged-in session in ApiFacade.
        Map<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("userId", String.valueOf(uid));
        paramMap.put("gameId", gameId);
        RequestHelper.buildParams(paramMap);
        RequestHelper.buildParamsWithClientInfo(paramMap);
        RequestHelper.addAccessTokenParams(paramMap);
        TtRequest<Object> request = new TtRequest<Object>(Urlpath.getFeedbackClearFlagUrl(),paramMap, 
                null, listener);
        RequestManager.getInstance(CoreManager.getContext()).addRequest(request, null);
    }

}
