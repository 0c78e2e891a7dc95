/*
 * Abstract request callback whose type field chooses between the JSON and byte onSuccess
 * overloads; cache() marks the result for storing and returns this so it can be chained, and every
 * hook is a no-op by default.
 */
package com.telnevan.frame.comn.callback;

import org.json.JSONObject;

/**
 * 网络请求回调：默认返回JSON，new HttpCallBack(1) 返回字节
 */
public abstract class HttpCallBack {
    private int type; //0:JSON 1:字节
    private boolean cache; //是否缓存返回的数据

    public HttpCallBack() {
    }

    public HttpCallBack(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** 缓存本次返回的数据(BaseHttpCache) */
    public HttpCallBack cache() {
        cache = true;
        return this;
    }

    public boolean isCache() {
        return cache;
    }

    public void onSuccess(JSONObject result) {
    }

    public void onSuccess(byte[] bytes) {
    }

    public void onFail() {
    }
}
