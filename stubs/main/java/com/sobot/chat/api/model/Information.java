/* A plain stand-in for the Sobot chat SDK's session information (not the real SDK): it keeps the uid, name and custom info. */
package com.sobot.chat.api.model;

import java.util.Map;

public class Information {
    private String uid, uname;
    private Map<String, String> customInfo;

    public void setAppkey(String appkey) {
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setFace(String face) {
    }

    public void setColor(String color) {
    }

    public void setArtificialIntelligence(boolean b) {
    }

    public void setUseVoice(boolean b) {
    }

    public void setArtificialIntelligenceNum(int n) {
    }

    public void setInitModeType(int type) {
    }

    public void setCustomInfo(Map<String, String> customInfo) {
        this.customInfo = customInfo;
    }

    public void setShowNikeNameTv(boolean b) {
    }

    public void setShowNikeName(boolean b) {
    }

    @Override
    public String toString() {
        return "uid=" + uid + ", uname=" + uname + ", custom=" + customInfo;
    }
}
