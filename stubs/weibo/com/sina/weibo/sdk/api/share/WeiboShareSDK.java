// Stand-in for the Sina Weibo SDK (not served): Weibo is not installed here, so a request is logged,
// answered with onWeiboException and reported as not sent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Answers every request with failure: sendRequest logs a multi-message's text, image and url,
 * hands the listener a WeiboException, and it and registerApp both return false; the real SDK
 * hands requests to Weibo.
 */
public class WeiboShareSDK {
    private static final String TAG = "Weibo";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                       WeiboAuthListener listener) {
                if (request instanceof SendMultiMessageToWeiboRequest) {
                    WeiboMultiMessage m = ((SendMultiMessageToWeiboRequest) request).multiMessage;
                    Log.i(TAG, "sendRequest text=" + (m.textObject == null ? null : m.textObject.text)
                            + " image=" + (m.imageObject == null ? null : m.imageObject.image != null
                            ? m.imageObject.image.getWidth() + "x" + m.imageObject.image.getHeight()
                            : m.imageObject.imagePath)
                            + " url=" + (m.mediaObject == null ? null : m.mediaObject.actionUrl));
                }
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("未安装微博"));
                }
                return false;
            }
        };
    }
}
