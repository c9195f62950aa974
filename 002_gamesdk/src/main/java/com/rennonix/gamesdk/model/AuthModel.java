package com.rennonix.gamesdk.model;

import android.text.TextUtils;

public class AuthModel {

    private String aliveToken = "";
    /**
     * 游戏用户id
     */
    private long userId;
    /**
     * 用户登录账号
     */
    private String account;
    /**
     * 访问开放平台自有应用的id
     */
    private String cpId = "";
    /**
     * 用户登录密码
     */
    private String password = "";
    /**
     * 访问开放平台自有应用的令牌
     */
    private String accessToken = "";
    /**
     * 用户登录方式
     */
    private String mark = "";
    /**
     * 注册邮箱
     */
    private String email = "";

    public String getAliveToken() {return aliveToken;}

    public void setAliveToken(String aliveToken) {this.aliveToken = aliveToken; }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 获取当前登录的游戏用户Token
     */
    public String getToken() {
        return TextUtils.isEmpty(accessToken)?"":accessToken;
    }

    /**
     * 设置游戏用户Token
     * @param accessToken 从服务器返回的用户token
     */
    public void setToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getUid() {
        return userId;
    }

    public void setUid(long mUid) {
        this.userId = mUid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getAccessToken() {
        return TextUtils.isEmpty(accessToken)?"":accessToken;
    }

    @Override
    public String toString() {
        return "AuthModel{" +
                "userId=" + userId +
                ", account='" + account + '\'' +
                ", cpId='" + cpId + '\'' +
                ", password='" + password + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", mark='" + mark + '\'' +
                ", email='" + email + '\'' +
                ", aliveToken='" + aliveToken + '\'' +
                '}';
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
