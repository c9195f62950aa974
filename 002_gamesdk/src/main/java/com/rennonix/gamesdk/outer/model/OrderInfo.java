/*
 * The fields have no setters and are filled by parsing; toString is the only method that reads
 * them.
 */
package com.rennonix.gamesdk.outer.model;

/**
 * 网页支付回传的订单信息（JS notifyPayResult 的 JSON）。
 */
public class OrderInfo {

    private String cpTradeNo;
    private String orderNo;

    @Override
    public String toString() {
        return "OrderInfo{cpTradeNo=" + cpTradeNo + ", orderNo=" + orderNo + "}";
    }
}
