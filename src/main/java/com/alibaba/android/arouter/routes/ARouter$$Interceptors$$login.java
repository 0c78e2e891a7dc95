/*
 * Registers LoginInterceptor under priority key 1 in the router's interceptor table. The key
 * orders interceptors, so reusing 1 for another interceptor would collide with it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.welvozo.fdg.login.interceptor.LoginInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$login implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(1, LoginInterceptor.class);
  }
}
