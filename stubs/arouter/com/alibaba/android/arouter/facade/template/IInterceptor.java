// Stand-in for ARouter's IInterceptor: runs before each navigation; must call the callback to continue or interrupt.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;

public interface IInterceptor {
    /** Called once, at ARouter.init, with the application context. */
    void init(Context context);

    void process(Postcard postcard, InterceptorCallback callback);
}
