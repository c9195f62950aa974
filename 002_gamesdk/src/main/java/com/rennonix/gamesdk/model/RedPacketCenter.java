package com.rennonix.gamesdk.model;

import java.util.List;

/**
 * Red packet center data with pay, login and role packet lists. Each list is null until it is set.
 */
public class RedPacketCenter {
    private String allrewards;
    private String account;
    private long keeptime;
    /**
     * 充值红包
     */
    private List<RedpacketCenterInfo> payred;
    /**
     * 登录红包
     */
    private List<RedpacketCenterInfo> loginred;
    /**
     * 角色红包
     */
    private List<RedpacketCenterInfo> rolered;

    public String getAllrewards() {
        return allrewards;
    }

    public void setAllrewards(String allrewards) {
        this.allrewards = allrewards;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getKeepTime() {
        return keeptime;
    }

    public void setKeepTime(long keeptime) {
        this.keeptime = keeptime;
    }

    public List<RedpacketCenterInfo> getPayred() {
        return payred;
    }

    public void setPayred(List<RedpacketCenterInfo> payred) {
        this.payred = payred;
    }

    public List<RedpacketCenterInfo> getLoginred() {
        return loginred;
    }

    public void setLoginred(List<RedpacketCenterInfo> loginred) {
        this.loginred = loginred;
    }

    public List<RedpacketCenterInfo> getRolered() {
        return rolered;
    }

    @Override
    public String toString() {
        // toString leaves out the packet lists, so logs never show their contents. It also quotes
        // the numeric keeptime.
        return "RedPacketCenter{" +
                "allrewards='" + allrewards + '\'' +
                ", account='" + account + '\'' +
                ", keeptime='" + keeptime + '\'' +
                '}';
    }
}
