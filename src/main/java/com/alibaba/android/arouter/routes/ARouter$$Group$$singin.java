/*
 * Registers the "singin" group, spelled as it stands in both key and group name; its one route
 * maps "/singin/SigninShareUI" to SigninShareUI.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.fdg.activity.store.signin.SigninShareUI;

import java.util.Map;

public class ARouter$$Group$$singin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/singin/SigninShareUI", RouteMeta.build(RouteType.ACTIVITY, SigninShareUI.class, "/singin/signinshareui", "singin", null, -1, -2147483648));
  }
}
