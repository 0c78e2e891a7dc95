// Stand-in for the Sina Weibo SDK (not served): a request to the Weibo app.
package com.sina.weibo.sdk.api.share;

public class BaseRequest {
    public String transaction;
}
