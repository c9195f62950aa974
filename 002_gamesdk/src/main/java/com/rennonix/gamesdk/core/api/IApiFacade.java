/*
 * Combines the SDK's separate sub-API interfaces into one contract, so ApiFacade can serve as a
 * single entry point for channel, security, upgrade, report, auth, history, settings, payment,
 * feedback, message and statistics calls.
 */
package com.rennonix.gamesdk.core.api;

import com.rennonix.gamesdk.core.api.def.IAccountHistoryApi;
import com.rennonix.gamesdk.core.api.def.IAuthApi;
import com.rennonix.gamesdk.core.api.def.IAuthHistoryApi;
import com.rennonix.gamesdk.core.api.def.IChannelApi;
import com.rennonix.gamesdk.core.api.def.IFeedbackApi;
import com.rennonix.gamesdk.core.api.def.IGameHistoryApi;
import com.rennonix.gamesdk.core.api.def.IGameSettingApi;
import com.rennonix.gamesdk.core.api.def.IMessageApi;
import com.rennonix.gamesdk.core.api.def.IPaymentApi;
import com.rennonix.gamesdk.core.api.def.IReportApi;
import com.rennonix.gamesdk.core.api.def.ISecurityApi;
import com.rennonix.gamesdk.core.api.def.IStatisticsApi;
import com.rennonix.gamesdk.core.api.def.IUpgradeApi;

/**
 * Declares no methods of its own. An implementation must supply every method of all thirteen
 * listed interfaces, which ApiFacade does by delegating each one.
 */
public interface IApiFacade extends IChannelApi,
        ISecurityApi,
        IUpgradeApi,
        IReportApi,
        IAuthApi,
        IAuthHistoryApi,
        IGameHistoryApi,
        IGameSettingApi,
        IAccountHistoryApi,
        IPaymentApi,
        IFeedbackApi,
        IMessageApi,
        IStatisticsApi{
}
