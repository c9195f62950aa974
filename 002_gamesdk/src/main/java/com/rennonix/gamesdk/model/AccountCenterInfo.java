/*
 * Holds account-center data, a help center URL and a gzh string, with plain accessors; toString
 * prints both values, quoted.
 */
package com.rennonix.gamesdk.model;

public class AccountCenterInfo {
    /**
     * 帮助中心URL 地址
     */
    private String helpCenterUrl;
    /**
     * 官方公众号
     */
    private String gzh;

    public String getHelpCenterUrl() {
        return helpCenterUrl;
    }

    public void setHelpCenterUrl(String helpCenterUrl) {
        this.helpCenterUrl = helpCenterUrl;
    }

    public String getGzh() {
        return gzh;
    }

    public void setGzh(String gzh) {
        this.gzh = gzh;
    }

    @Override
    public String toString() {
        return "AccountCenterInfo{" +
                "helpCenterUrl='" + helpCenterUrl + '\'' +
                ", gzh='" + gzh + '\'' +
                '}';
    }
}
