package com.rennonix.gamesdk.model;

/**
 * One red packet of the red packet center (Gson).
 */
public class RedpacketCenterInfo {

    private String id;
    /** 0 not active yet, 1 can be claimed, 2 claimed. */
    private int status;
    private String rewards;
    private String remark;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRewards() {
        return rewards;
    }

    public String getRemark() {
        return remark;
    }
}
