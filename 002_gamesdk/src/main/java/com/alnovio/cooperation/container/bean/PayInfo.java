/*
 * Holds the purchase that TTSDKV2.pay turns into a PaymentInfo through the getters below.
 */
package com.alnovio.cooperation.container.bean;

/**
 * A purchase as the game describes it to TTSDKV2.pay.
 */
public class PayInfo {
    private String roleId;
    private String roleName;
    /**
     * Becomes the order description.
     */
    private String body;
    /**
     * In cents: 600 gives "600" as the order fee and 6.0 as the money value in pay.
     */
    private int cpFee;
    /**
     * Passed to the order unchanged, as the game's own trade number.
     */
    private String cpTradeNo;
    /**
     * Sent as its decimal string, so 7 becomes "7".
     */
    private int serverId;
    private String exInfo;
    private String serverName;
    /**
     * Used as both the product id and the order title.
     */
    private String subject;
    private String ts;
    private String payMethod;
    private String cpCallbackUrl;
    private long chargeDate;

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public int getCpFee() { return cpFee; }
    public void setCpFee(int cpFee) { this.cpFee = cpFee; }
    public String getCpTradeNo() { return cpTradeNo; }
    public void setCpTradeNo(String cpTradeNo) { this.cpTradeNo = cpTradeNo; }
    public int getServerId() { return serverId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public void setExInfo(String exInfo) { this.exInfo = exInfo; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public void setTs(String ts) { this.ts = ts; }
    public void setPayMethod(String payMethod) { this.payMethod = payMethod; }
    public void setCpCallbackUrl(String cpCallbackUrl) { this.cpCallbackUrl = cpCallbackUrl; }
    public void setChargeDate(long chargeDate) { this.chargeDate = chargeDate; }
}
