/*
 * Registers the four activity routes of the "login" group. Only the "/login/login" entry records a
 * typed parameter, so the router knows the type of its "targetPath" extra.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.fdg.login.LoginUI;
import com.welvozo.fdg.login.RegisterFirstUI;
import com.welvozo.fdg.login.RegisterSecondUI;
import com.welvozo.fdg.login.ResetPasswordUI;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/login/RegisterFirst", RouteMeta.build(RouteType.ACTIVITY, RegisterFirstUI.class, "/login/registerfirst", "login", null, -1, -2147483648));
    atlas.put("/login/RegisterSecond", RouteMeta.build(RouteType.ACTIVITY, RegisterSecondUI.class, "/login/registersecond", "login", null, -1, -2147483648));
    atlas.put("/login/ResetPassword", RouteMeta.build(RouteType.ACTIVITY, ResetPasswordUI.class, "/login/resetpassword", "login", null, -1, -2147483648));
    // The parameter map is an anonymous HashMap subclass filled in its initializer block, pairing
    // the name "targetPath" with type code 8. The other entries pass null because they declare no
    // parameters.
    atlas.put("/login/login", RouteMeta.build(RouteType.ACTIVITY, LoginUI.class, "/login/login", "login", new HashMap<String, Integer>() {{put("targetPath", 8); }}, -1, -2147483648));
  }
}
