/*
 * Holds three strings for one purchase: the game's trade number, an order number and a receipt.
 * Each has a plain getter and setter and is null until set.
 */
package com.rennonix.gamesdk.model;

public class InternalOrderInfo {
    private String cpTradeNo;
    private String orderNo;
    private String myReceipt;

    public String getCpTradeNo() {
        return cpTradeNo;
    }

    public void setCpTradeNo(String cpTradeNo) {
        this.cpTradeNo = cpTradeNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMyReceipt() {
        return myReceipt;
    }

    public void setMyReceipt(String myReceipt) {
        this.myReceipt = myReceipt;
    }
}
