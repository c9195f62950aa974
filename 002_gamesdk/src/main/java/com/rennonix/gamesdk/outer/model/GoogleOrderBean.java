/*
 * An immutable holder: all three fields are final and set only by the constructor, so every reader
 * sees the same values. The strings are kept as passed, with no parsing or signature check.
 */
package com.rennonix.gamesdk.outer.model;

/**
 * Google Play 完成的一笔购买：原始购买 JSON、签名，以及是否为待处理（延迟）支付。
 */
public class GoogleOrderBean {

    private final String purchaseData;
    private final String signature;
    private final boolean delayPay;

    public GoogleOrderBean(String purchaseData, String signature, boolean delayPay) {
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.delayPay = delayPay;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isDelayPay() {
        return delayPay;
    }
}
