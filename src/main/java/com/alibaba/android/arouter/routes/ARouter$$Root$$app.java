/*
 * Maps each group name to the class that loads that group's routes. This lets the router load a
 * group's path table only when a path in that group is first needed. Each name matches the first
 * path segment of its group's keys.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("ad", ARouter$$Group$$ad.class);
    routes.put("comn", ARouter$$Group$$comn.class);
    routes.put("main", ARouter$$Group$$main.class);
    routes.put("mine", ARouter$$Group$$mine.class);
    routes.put("score", ARouter$$Group$$score.class);
    routes.put("singin", ARouter$$Group$$singin.class);
    routes.put("sk", ARouter$$Group$$sk.class);
    routes.put("store", ARouter$$Group$$store.class);
    routes.put("user", ARouter$$Group$$user.class);
  }
}
