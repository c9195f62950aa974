/*
 * A mutable bean that the game fills through setters before placing an order. Every field defaults
 * to null except usdMoney. userFromType and sdkVersion have setters but no getters, and toString
 * is the only method here that reads them. None of the setters validates, trims or copies
 * anything, so the object holds exactly what the caller last set, and calls on the same instance
 * from several threads are not coordinated.
 */
package com.rennonix.gamesdk.outer.model;

/**
 * 游戏下单信息。usdMoney 为商品的美元价格，未设置时为 -1（下单会被拒绝）。
 */
public class PaymentInfo {

    /**
     * A float keeps about seven significant digits, so 19.99 is held as the nearest float,
     * 19.9899997..., which matters when the value is compared or formatted.
     */
    private float usdMoney = -1;
    private String cpId;
    private String bundleId;
    private String token;
    private String cpTradeNo;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String gameId;
    private String userId;
    private String productId;
    private String orderTitle;
    private String orderDesc;
    /**
     * A string kept apart from usdMoney; this class does not reconcile the two.
     */
    private String orderFee;
    private String userFromType;
    private String sdkVersion;

    public float getUsdMoney() {
        return usdMoney;
    }

    /**
     * Stores the value unchanged, with no range check, so 0 or a negative price other than -1 is
     * kept as is.
     */
    public void setUsdMoney(float usdMoney) {
        this.usdMoney = usdMoney;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCpTradeNo() {
        return cpTradeNo;
    }

    public void setCpTradeNo(String cpTradeNo) {
        this.cpTradeNo = cpTradeNo;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(String orderFee) {
        this.orderFee = orderFee;
    }

    public void setUserFromType(String userFromType) {
        this.userFromType = userFromType;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        // Leaves out token, cpId, bundleId, serverName, roleName, orderTitle and orderDesc, so a
        // log line built from toString never contains the token.
        return "PaymentInfo{cpTradeNo=" + cpTradeNo + ", gameId=" + gameId + ", userId=" + userId + ", productId=" + productId
                + ", orderFee=" + orderFee + ", usdMoney=" + usdMoney + ", serverId=" + serverId + ", roleId=" + roleId
                + ", userFromType=" + userFromType + ", sdkVersion=" + sdkVersion + "}";
    }
}
