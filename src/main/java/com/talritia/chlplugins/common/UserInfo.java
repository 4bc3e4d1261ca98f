/*
 * Holds what a channel login returns to the game; userId and token can be set and read, while
 * userName and password can only be set.
 */
package com.talritia.chlplugins.common;

/**
 * 渠道登陆成功后返回给游戏的用户信息。
 */
public class UserInfo {
    /**
     * Null until setUserId is called.
     */
    private String userId;
    private String userName;
    private String password;
    private String token;
    private String[] extInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 渠道附加信息，没有时为null。
     */
    public String[] getExtInfo() {
        return extInfo;
    }
}
