/*
 * Holds the engine's pay request, with every field a string (amount too) and the game's trade
 * number, extra info and timestamp in a nested OrderInfo. There are only getters, so any key the
 * JSON lacks leaves its field null.
 */
package com.velvivan.helper;

/**
 * The engine's pay JSON, read by Gson.
 */
public class PayModel {
    private String userId;
    private String roleName;
    private String goodsDes;
    private String amount;
    private String serverId;
    private String serverName;
    private String goodsName;
    private OrderInfo orderInfo;

    public String getUserId() { return userId; }
    public String getRoleName() { return roleName; }
    public String getGoodsDes() { return goodsDes; }
    public String getAmount() { return amount; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getGoodsName() { return goodsName; }
    public OrderInfo getOrderInfo() { return orderInfo; }

    /**
     * Null when the JSON has no orderInfo object, so check it before reading the trade number.
     */
    public static class OrderInfo {
        private String cpTradeNo;
        private String exInfo;
        private String ts;

        public String getCpTradeNo() { return cpTradeNo; }
        public String getExInfo() { return exInfo; }
        public String getTs() { return ts; }
    }
}
