/*
 * Wraps a list of RedPacketConvertInfo entries; it reads null unless assigned.
 */
package com.rennonix.gamesdk.model;

import java.util.List;

public class RedPacketConvertInfolist {
    List<RedPacketConvertInfo> data;

    public List<RedPacketConvertInfo> getData(){
        return data;
    }

}
