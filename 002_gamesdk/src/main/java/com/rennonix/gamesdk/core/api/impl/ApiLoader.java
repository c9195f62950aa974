/*
 * Maps each service interface to one lazily built implementation and hands out that same instance
 * on every later request. Callers ask by interface class. The first request for a class builds the
 * implementation through a fixed chain of class checks and keeps it for good. preload builds the
 * channel and storage-backed managers early, so their table loading happens up front instead of on
 * first use.
 */
package com.rennonix.gamesdk.core.api.impl;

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

import java.util.HashMap;
import java.util.Map;

/**
 * Creates one implementation per service interface and keeps it.
 */
public class ApiLoader {
    /**
     * Keyed by interface class; a key is only added once its implementation has been built without
     * throwing.
     */
    private static final Map<Class<?>, Object> apis = new HashMap<Class<?>, Object>();

    /**
     * Creates the channel and the storage-backed managers ahead (they load their tables).
     */
    public static void preload() {
        // The storage managers build their caches in their constructors, so this is when their
        // tables get read; a second preload finds everything cached and builds nothing.
        getApiInstance(IChannelApi.class);
        getApiInstance(IAccountHistoryApi.class);
        getApiInstance(IAuthHistoryApi.class);
        getApiInstance(IGameHistoryApi.class);
        getApiInstance(IGameSettingApi.class);
    }

    /**
     * Synchronized, so two threads asking for the same class still get one shared instance.
     * Constructors run while holding the lock, so a slow constructor such as a table load blocks
     * every other lookup.
     */
    public static synchronized <T> T getApiInstance(Class<T> clazz) {
        Object api = apis.get(clazz);
        if (api == null) {
            api = create(clazz);
            apis.put(clazz, api);
        }
        // The cast cannot fail for a mapped class, because create returns an implementation of
        // exactly the class that was asked for.
        return clazz.cast(api);
    }

    private static Object create(Class<?> clazz) {
        if (clazz == IAuthApi.class) return new AuthManager();
        if (clazz == ISecurityApi.class) return new SecurityManager();
        if (clazz == IChannelApi.class) return new ChannelManager();
        if (clazz == IPaymentApi.class) return new PaymentManager();
        if (clazz == IFeedbackApi.class) return new FeedbackManager();
        if (clazz == IGameHistoryApi.class) return new GameHistoryManager();
        if (clazz == IAccountHistoryApi.class) return new AccountHistoryManager();
        if (clazz == IAuthHistoryApi.class) return new AuthHistoryManager();
        if (clazz == IGameSettingApi.class) return new GameSettingManager();
        if (clazz == IReportApi.class) return new ReportManager();
        if (clazz == IUpgradeApi.class) return new UpgradeManager();
        if (clazz == IStatisticsApi.class) return new StatisticsManager();
        if (clazz == IMessageApi.class) return new MessageManager();
        // An unmapped interface throws here before anything is stored, so every request for it
        // throws again.
        throw new IllegalArgumentException("no implementation for " + clazz);
    }
}
