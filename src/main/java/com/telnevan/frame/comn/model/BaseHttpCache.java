/*
 * ActiveAndroid row in table BaseHttpCache storing a cached response body keyed by interface
 * number and request parameter text. The table declares no unique constraint, so finding the entry
 * for a request means querying on port and requestParams together.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 缓存的返回数据(HttpCallBack.cache())，按接口号和请求参数保存
 */
@Table(name = "BaseHttpCache")
public class BaseHttpCache extends Model {

    public BaseHttpCache() {
    }

    @Column(name = "port")
    private int port;//接口号
    @Column(name = "requestParams")
    private String requestParams;//请求参数
    @Column(name = "responseParams")
    private String responseParams;//返回数据

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    public String getResponseParams() {
        return responseParams;
    }

    public void setResponseParams(String responseParams) {
        this.responseParams = responseParams;
    }
}
