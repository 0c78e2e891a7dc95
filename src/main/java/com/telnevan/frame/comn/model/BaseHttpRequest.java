/*
 * ActiveAndroid row in table BaseHttpRequest recording an in-flight request by interface number
 * and parameter text; unlike BaseHttpCache it stores no response, only enough to detect a pending
 * call on the same port.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 正在提交的请求(BaseHttp.write)：返回后删除，同一接口未返回前不再提交
 */
@Table(name = "BaseHttpRequest")
public class BaseHttpRequest extends Model {

    public BaseHttpRequest() {
    }

    @Column(name = "port")
    private int port;//接口号
    @Column(name = "requestParams")
    private String requestParams;//请求参数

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
}
