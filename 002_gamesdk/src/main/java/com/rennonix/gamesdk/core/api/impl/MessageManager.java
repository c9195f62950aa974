/*
 * Keeps per-user message lists fetched from the server, plus in-memory counters and red-point and
 * lottery flags for the UI. A message list is cached under uid and game id. A read that finds no
 * list starts a fetch of page 1. When the reply arrives, it is stored, a message-update event is
 * broadcast, and then the optional caller listener is told. markRead changes the cached entry and
 * then tells the server. Only the float-permission value is written to a properties file; every
 * other field lives in memory and starts empty or false.
 */
package com.rennonix.gamesdk.core.api.impl;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.def.IMessageApi;
import com.rennonix.gamesdk.core.base.http.RequestHelper;
import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.TtRequest;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.storage.events.MessageUpdateEvent;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.model.AccountMsgCount;
import com.rennonix.gamesdk.model.MessageInfo;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The cache is keyed by user and game, so switching users never shows another user's list.
 */
class MessageManager implements IMessageApi {
    /**
     * Key of the float-permission value in the token properties file.
     */
    private static final String KEY_FLOAT_PERMISSION = "float_permission";

    /**
     * The counters and flags below are plain fields with no locking and are not persisted.
     */
    private String accountMsg = "";
    private String accountMsgHasRead = "";
    private String msgReplyType = "";
    private boolean customerRedPoint;
    private boolean loginLottery;
    private boolean rechargeLottery;
    private boolean redPointLoginLotto;
    /** uid:ttGameId -> messages */
    private final Map<String, List<MessageInfo>> messages = new HashMap<String, List<MessageInfo>>();


    /**
     * The uid is read at call time; for example, uid 42 and game 7 give the key "42:7".
     */
    private static String key(String ttGameId) {
        return ApiFacade.getInstance().getUid() + ":" + ttGameId;
    }

    @Override
    public void getVoucherMsgCount(Object tag, TtRespListener<AccountMsgCount> listener) {
        // The user's parameters are added to an empty sorted map, and the tag is passed on to the
        // request queue.
        TtRequest<AccountMsgCount> req = new TtRequest<AccountMsgCount>(Urlpath.get_voucherMsgCount(),
                RequestHelper.buildUserParams(new TreeMap<String, String>()), AccountMsgCount.class, listener);
        RequestManager.getInstance(CoreManager.getContext()).addRequest(req, tag);
    }

    @Override
    public synchronized List<MessageInfo> getMessageInfo(int ttGameId) {
        List<MessageInfo> list = messages.get(key(String.valueOf(ttGameId)));
        if (list == null) {
            // Page 1 is fetched with no listener, and null is returned this time. The result only
            // shows up after the broadcast, and every call made before the reply lands starts
            // another fetch.
            requestMessageInfo(String.valueOf(ttGameId), "1", null);
        }
        return list;
    }

    @Override
    public void requestMessageInfo(final String ttGameId, String page, final TtRespListener<MessageInfo> listener) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("ttGameId", ttGameId);
        params.put("page", page);
        // The key is fixed when the request is made, so the reply is filed under the user who
        // asked, even if the user changes before it arrives.
        final String key = key(ttGameId);
        TtRequest<MessageInfo> req = new TtRequest<MessageInfo>(Urlpath.get_messageList(), RequestHelper.buildUserParams(params),
                MessageInfo.class, new TtRespListener<MessageInfo>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, List<MessageInfo> result) {
                synchronized (MessageManager.this) {
                    // A null result is stored as an empty list, so getMessageInfo counts the game
                    // as loaded and does not fetch again. Any page's reply replaces the whole list
                    // stored for the key.
                    messages.put(key, result == null ? new ArrayList<MessageInfo>() : result);
                }
                // The broadcast happens outside the lock, after the list is stored, so listeners
                // that reread the cache see the new list.
                EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.events.type.messageupdate",
                        new MessageUpdateEvent.MessageUpdateEventParam());
                if (listener != null) {
                    listener.onNetSucc(url, params, result);
                }
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                // Errors leave the cache as it was, so a later getMessageInfo that still finds no
                // list tries again.
                if (listener != null) {
                    listener.onNetError(url, params, errno, errmsg);
                }
            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                if (listener != null) {
                    listener.onFail(errorNo, errmsg);
                }
            }
        });
        RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
    }

    @Override
    public synchronized void markRead(int ttGameId, String msgId) {
        List<MessageInfo> list = messages.get(key(String.valueOf(ttGameId)));
        if (list != null) {
            for (MessageInfo info : list) {
                // The number is compared as text, so a msgId of "15" matches a message whose msgId
                // is 15.
                if (String.valueOf(info.msgId).equals(msgId)) {
                    info.hasRead = 1;
                }
            }
        }
        // The server is told even when no cached list or matching message exists, and no listener
        // hears the outcome.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("ttGameId", String.valueOf(ttGameId));
        params.put("msgId", msgId);
        RequestManager.getInstance(CoreManager.getContext()).addRequest(
                new TtRequest<Void>(Urlpath.get_markRead(), RequestHelper.buildUserParams(params), Void.class, null), null);
    }

    @Override
    public void setAccountMsg(String count) {
        accountMsg = count;
    }

    @Override
    public String getAccountMsg() {
        return accountMsg;
    }

    @Override
    public void setAccountMsgHasRead(String count) {
        accountMsgHasRead = count;
    }

    @Override
    public String getAccountMsgHasRead() {
        return accountMsgHasRead;
    }

    @Override
    public String getMsgReplyType() {
        return msgReplyType;
    }

    @Override
    public void setMsgReplyType(String type) {
        msgReplyType = type;
    }

    @Override
    public void setCustomerRedPoint(boolean show) {
        customerRedPoint = show;
    }

    @Override
    public boolean isCustomerRedPoint() {
        return customerRedPoint;
    }

    @Override
    public void setFloatPermission(String value) {
        // Stored in the token properties file, so unlike the other flags it lasts beyond the
        // process.
        PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), KEY_FLOAT_PERMISSION, value);
    }

    @Override
    public String getFloatPermission() {
        return PropertiesManager.getInstance().getValue(PropertiesConfig.getTokenPropertiesFile(), KEY_FLOAT_PERMISSION);
    }

    @Override
    public boolean isLoginLottery() {
        return loginLottery;
    }

    @Override
    public void setLoginLottery(boolean enable) {
        loginLottery = enable;
    }

    @Override
    public boolean isRechargeLottery() {
        return rechargeLottery;
    }

    @Override
    public void setRechargeLottery(boolean enable) {
        rechargeLottery = enable;
    }

    @Override
    public void setRedPointLoginLotto(boolean show) {
        redPointLoginLotto = show;
    }

    @Override
    public boolean isRedPointLoginLotto() {
        return redPointLoginLotto;
    }
}
