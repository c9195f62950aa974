/*
 * Read-only holder of a getstatus flag and an integer money value.
 */
package com.rennonix.gamesdk.model;

public class RedPacketConvertInfo {
    private  boolean getstatus;
    private int money;

    public boolean isGetstatus() {
        return getstatus;
    }

    public int getMoney(){
        return money;
    }
}
