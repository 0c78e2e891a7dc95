// Stand-in for the Sina Weibo SDK (not served): a Weibo login token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Holds a Weibo uid, token and expiry time in milliseconds; parseAccessToken sets expiry to now
 * plus expires_in seconds, or leaves 0 when that is absent.
 */
public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    /** 登录结果 uid、access_token、expires_in(秒) */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.setUid(values.getString("uid", ""));
        t.setToken(values.getString("access_token", ""));
        String expiresIn = values.getString("expires_in");
        if (expiresIn != null && !expiresIn.isEmpty()) {
            t.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        }
        return t;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
