/*
 * Lazily created shared holder of a bound flag, a float money amount and a nickname, with getters
 * only.
 */
package com.rennonix.gamesdk.model;

public class RedPacketInfo {
    public static RedPacketInfo instance=null;
    private boolean isbingwx;
    private float money;
    private String nickname;

    private RedPacketInfo(){

    }

    /**
     * Creates the object on the first call and returns that same object afterwards; the public
     * instance field can also be reassigned directly.
     */
    public static RedPacketInfo getInstance(){
        if(instance==null)
        {
            instance=new RedPacketInfo();
        }
        return instance;
    }

    public boolean isIsbingwx() {
        return isbingwx;
    }

    public float getMenoy(){
        return money;
    }

    public String getNickName(){
        return nickname;
    }
}
