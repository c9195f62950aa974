package com.rennonix.gamesdk.core.api.def;

import com.rennonix.gamesdk.model.GameSettingInfo;

/**
 * Game settings per user.
 */
public interface IGameSettingApi extends IApiWrapping {

    /** Null when the user has none. */
    GameSettingInfo getGameSettingInfoByUid(long uid);

    void updateGameSetting(GameSettingInfo gameSetting);

    /** The signed-in user's settings, or null. */
    GameSettingInfo getCurrentGameSetting();
}
