// Stand-in for ARouter's InterceptorCallback: an interceptor's answer for one navigation.
package com.alibaba.android.arouter.facade.callback;

import com.alibaba.android.arouter.facade.Postcard;

public interface InterceptorCallback {
    /** Go on with this (possibly changed) postcard. */
    void onContinue(Postcard postcard);

    /** Stop this navigation; nothing more happens. */
    void onInterrupt(Throwable exception);
}
