/*
 * Holds the signed-in player's session and profile in private fields with accessors. These cover
 * the user id, account, password, login mark, access and alive tokens, contact details, and a
 * group of real-name verification values. getToken and getAccessToken read the same accessToken
 * field and both turn null or empty into "". The other getters return the stored value or the
 * field default. accountAlias, nikename, message, realNeeded, againRealNameSwitch and age have
 * getters but no setters here, so they keep their defaults unless they are assigned outside these
 * accessors.
 */
package com.rennonix.gamesdk.model;

import android.text.TextUtils;

public class AuthModel {

    /**
     * getAliveToken returns this field unchanged, so a null set here comes back as null, unlike
     * accessToken.
     */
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
    /** 账号别名（展示用） */
    private String accountAlias = "";
    /**
     * nikename and message default to "" and have no setter in this class.
     */
    private String nikename = "";
    private String phone = "";
    private String message = "";
    /** true 表示游客账号 */
    private boolean vistor;
    /** 实名信息；realVerified 为 "true" 表示已实名 */
    private String realVerified = "";
    private String realName = "";
    private String realMobile = "";
    private String realCardNo = "";
    /**
     * Set through its setter but never read back in this class.
     */
    private int realModifiedCnt;
    /** 非 0 表示需要实名 */
    private int realNeeded;
    /**
     * Stored as an int flag that defaults to 0, as is againRealNameSwitch below.
     */
    private int isFirstPopRealNameWin;
    private int againRealNameSwitch;
    /** 0 表示登录时立即检查实名，其他值为延时检查 */
    private int realTimeSwitch;
    /**
     * Defaults to 0 and has a getter only.
     */
    private int age;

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
        // A null or empty token both come back as "", so callers can compare or concatenate
        // without a null check; after setToken(null), this returns "".
        return TextUtils.isEmpty(accessToken)?"":accessToken;
    }

    /**
     * 设置游戏用户Token
     * @param accessToken 从服务器返回的用户token
     */
    public void setToken(String accessToken) {
        // Stores the value as given, null included; the null-to-empty mapping happens only on
        // read.
        this.accessToken = accessToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Exposes the userId field under the name uid.
     */
    public long getUid() {
        return userId;
    }

    public void setUid(long uid) {
        this.userId = uid;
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

    /**
     * Returns the same result as getToken, since both read accessToken.
     */
    public String getAccessToken() {
        return TextUtils.isEmpty(accessToken)?"":accessToken;
    }

    @Override
    public String toString() {
        // Lists only the session fields and leaves out the profile and real-name fields.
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

    public String getAccountAlias() {return accountAlias;}

    public String getNikename() {return nikename;}

    public String getPhone() {return phone;}

    public void setPhone(String phone) {this.phone = phone;}

    public String getMessage() {return message;}

    /**
     * The visitor flag has a setter but no getter in this class.
     */
    public void setVistor(boolean vistor) {this.vistor = vistor;}

    public String getRealVerified() {return realVerified;}

    public void setRealVerified(String realVerified) {this.realVerified = realVerified;}

    public String getRealName() {return realName;}

    public void setRealName(String realName) {this.realName = realName;}

    public String getRealMobile() {return realMobile;}

    public void setRealMobile(String realMobile) {this.realMobile = realMobile;}

    public String getRealCardNo() {return realCardNo;}

    public void setRealCardNo(String realCardNo) {this.realCardNo = realCardNo;}

    public void setRealModifiedCnt(int realModifiedCnt) {this.realModifiedCnt = realModifiedCnt;}

    public int getRealNeeded() {return realNeeded;}

    public int getIsFirstPopRealNameWin() {return isFirstPopRealNameWin;}

    public void setIsFirstPopRealNameWin(int isFirstPopRealNameWin) {this.isFirstPopRealNameWin = isFirstPopRealNameWin;}

    public int getAgainRealNameSwitch() {return againRealNameSwitch;}

    public int getRealTimeSwitch() {return realTimeSwitch;}

    public void setRealTimeSwitch(int realTimeSwitch) {this.realTimeSwitch = realTimeSwitch;}

    public int getAge() {return age;}
}
