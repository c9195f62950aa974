/*
 * Declares channel and game identity: a setup call, channel and CP id getters, a debug CP id
 * setter, and getters and setters for the current game, circle and TT game ids.
 */
package com.rennonix.gamesdk.core.api.def;

/**
 * 渠道信息API
 */
public interface IChannelApi extends IApiWrapping {
    void setupChannelInfo();

    String getChannel();

    String getCpId();

    /**
     * 获取补丁信息的渠道码
     */
    String getPatchCpId();

    void setDebugCpId(String cpId);

    String getCurrentGameName();

    int getCurrentGameID();

    long getCurrentGameCircleID();

    int getCurrentTTGameID();

    String getCurrentCpId();

    String getCurrentChannel();

    void setCurrentGameID(int gameID);


    void setCurrentGameCircleID(long gameCircleID);

    void setCurrentTTGameID(int currentTTGameID);
}
