/*
 * Mutable on/off flag, readable through the public field or the accessors.
 */
package com.rennonix.gamesdk.model;

public class RedpacketSwitch{
    public boolean isOpen; // 开启 :true, 关闭 false
    public boolean isOpen() {
        return isOpen;
    }
    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
