package com.rennonix.gamesdk.core.api.def;

import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.model.AccountMsgCount;
import com.rennonix.gamesdk.model.MessageInfo;

import java.util.List;

/**
 * Messages, voucher count and the red-point/lottery flags of the float menu and account centre.
 */
public interface IMessageApi extends IApiWrapping {
    void getVoucherMsgCount(Object tag, TtRespListener<AccountMsgCount> listener);

    void setAccountMsg(String count);

    String getAccountMsg();

    /**
     * The count of unread messages; "0" once the message list was opened.
     */
    void setAccountMsgHasRead(String count);

    String getAccountMsgHasRead();

    /**
     * Cached messages of a game; an empty cache starts requestMessageInfo, whose reply is
     * broadcast as a message update.
     */
    List<MessageInfo> getMessageInfo(int ttGameId);

    void requestMessageInfo(String ttGameId, String page, TtRespListener<MessageInfo> listener);

    void markRead(int ttGameId, String msgId);

    String getMsgReplyType();

    void setMsgReplyType(String type);

    void setCustomerRedPoint(boolean show);

    boolean isCustomerRedPoint();

    /**
     * "1" once the float-window permission prompt was answered; kept on disk.
     */
    void setFloatPermission(String value);

    String getFloatPermission();

    boolean isLoginLottery();

    void setLoginLottery(boolean enable);

    boolean isRechargeLottery();

    void setRechargeLottery(boolean enable);

    void setRedPointLoginLotto(boolean show);

    boolean isRedPointLoginLotto();
}
