package com.rennonix.gamesdk.model;

import java.util.List;

/**
 * Red packet center data with pay and login packet lists. Either list is null until it is set.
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

    @Override
    public String toString() {
        // toString leaves out both packet lists, so logs never show their contents. It also quotes
        // the numeric keeptime.
        return "RedPacketCenter{" +
                "allrewards='" + allrewards + '\'' +
                ", account='" + account + '\'' +
                ", keeptime='" + keeptime + '\'' +
                '}';
    }
}
