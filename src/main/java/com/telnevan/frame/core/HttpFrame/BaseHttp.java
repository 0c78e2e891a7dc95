package com.telnevan.frame.core.HttpFrame;

import android.app.Activity;

import com.telnevan.frame.comn.callback.HttpCallBack;

import org.json.JSONObject;

/**
 * 网络请求
 */
public class BaseHttp {
    private static final BaseHttp instance = new BaseHttp();

    public static BaseHttp getInstance() {
        return instance;
    }

    /** 查询 */
    public void query(int port, JSONObject params, HttpCallBack callBack) {
    }

    /** 提交 */
    public void write(Activity activity, int port, JSONObject params, HttpCallBack callBack) {
    }

    /** 下载 */
    public void get(String url, HttpCallBack callBack) {
    }
}
