package com.rennonix.gamesdk.core.api.def;

import com.rennonix.gamesdk.model.GameHistoryInfo;

import java.util.List;

/**
 * The last sign-in per game, and the auto-login choice for the current game.
 */
public interface IGameHistoryApi extends IApiWrapping {

    GameHistoryInfo getGameHistoryById(int gameId);

    List<GameHistoryInfo> getGameHistories();

    void updateGameHistory(GameHistoryInfo gameHistory);

    void deleteGameHistory(int gameId);

    boolean isCurrentGameEnableAutoLogin();

    void enableCurrentGameAutoLogin(boolean enableFlag);

    void markUserLogoutInHistory();
}
