/*
 * Declares payment calls: placing an order, verifying a signed purchase payload, notifying the pay
 * center and order state, and reading and reporting red packets.
 */
package com.rennonix.gamesdk.core.api.def;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.model.RedPacketCenter;
import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.outer.model.PaymentInfo;

public interface IPaymentApi extends IApiWrapping {
    void verifyPayload(String purchaseData, String dataSignature, String orderId, String vcb, TtRespListener listener);
    void notifyPayCenter(String orderid, String tradeno, String reserved, TtRespListener listener);
    /**
     * Unlike the other calls here, reports through an IOperateCallback rather than a
     * TtRespListener, and the activity may be null.
     */
    void order(PaymentInfo paymentInfo, @Nullable Activity activity, IOperateCallback<String> operateCallback);

    /**
     * Carries the result as an int code paired with the order id, with no listener.
     */
    void notifyOrderState(int payResult, String orderId);

    void getMyRedPacket(TtRespListener<RedPacketCenter> listener);

    void reportRedPacket(String redPacketId, TtRespListener<Void> listener);

    /**
     * The activity of the web shop page now showing, for payments started from it.
     */
    void updatePaymentActivity(Activity activity);
}
