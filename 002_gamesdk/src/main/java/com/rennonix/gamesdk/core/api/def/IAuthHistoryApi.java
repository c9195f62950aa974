package com.rennonix.gamesdk.core.api.def;

import com.rennonix.gamesdk.model.AuthHistoryInfo;

import java.util.List;

/**
 * Sign-ins on this device, per account. Lists are newest first.
 */
public interface IAuthHistoryApi extends IApiWrapping {

    List<AuthHistoryInfo> getAuthHistories();

    /** Those whose last sign-in was in the current game. */
    List<AuthHistoryInfo> getCurrentGameAuthHistories();

    /** Those with a phone number. */
    List<AuthHistoryInfo> getAuthHistoriesWithPhone();

    List<AuthHistoryInfo> getCurrentGameAuthHistoriesWithPhone();

    void deleteAuthHistory(String account);

    void updateAuthHistory(AuthHistoryInfo authHistory);

    AuthHistoryInfo getAuthHistoryByAccount(String account);
}
