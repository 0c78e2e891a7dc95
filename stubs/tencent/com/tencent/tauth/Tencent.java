// Stand-in for the QQ open SDK (not served): QQ is not installed here, so each share is logged and answered with onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    private static final String TAG = "Tencent";

    /**
     * appId and context are ignored here; the SDK ties the instance to that app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQzone", params, listener);
    }

    private void share(String what, Bundle params, IUiListener listener) {
        Log.i(TAG, what + " " + params);
        if (listener != null) {
            listener.onError(new UiError());
        }
    }
}
