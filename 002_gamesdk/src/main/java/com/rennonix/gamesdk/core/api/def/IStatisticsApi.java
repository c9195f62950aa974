package com.rennonix.gamesdk.core.api.def;

/**
 * Click and event counts; key is a running counter, value "millis$t..$..".
 */
public interface IStatisticsApi extends IApiWrapping {
    void countButton(String key, String value);

    void countEvent(String key, String value, boolean immediately);
}
