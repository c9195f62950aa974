package com.rennonix.gamesdk.core.api.def;

import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;

import java.util.Map;

/**
 * Declares reporting calls: activation, an online event, character events with string properties,
 * and VIP reports that pass an extra tag object alongside their params.
 */
public interface IReportApi extends IApiWrapping {
    void reportActivate(IOperateCallback<Void> operateCallback);

    void onLineNewEvent();

    void onCharacterEvent(Map<String, String> props, IOperateCallback<Void> operateCallback);

    void vipReport(Map<String, String> params, Object tag, TtRespListener<Void> listener);
}
