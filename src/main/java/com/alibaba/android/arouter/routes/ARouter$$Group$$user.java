/*
 * Registers the twelve activity routes of the "user" group into the router's path table. Targets
 * come from several packages, including the changemoney, red and steal subpackages and the store
 * vip package. Every route is still grouped by the "user" segment of its key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.fdg.activity.store.vip.VipIndexLUI;
import com.welvozo.fdg.activity.user.UserAlipayUI;
import com.welvozo.fdg.activity.user.UserDownloadUrlUI;
import com.welvozo.fdg.activity.user.UserNewtaskLUI;
import com.welvozo.fdg.activity.user.UserProfitUI;
import com.welvozo.fdg.activity.user.UserShopOrderUI;
import com.welvozo.fdg.activity.user.UserYqUI;
import com.welvozo.fdg.activity.user.changemoney.UserChangeMoneyLUI;
import com.welvozo.fdg.activity.user.changemoney.UserChangeMoneyUI;
import com.welvozo.fdg.activity.user.red.UserRedAwardRecordUI;
import com.welvozo.fdg.activity.user.red.UserRedAwardUI;
import com.welvozo.fdg.activity.user.steal.UserStealRedMainUI;

import java.util.Map;

public class ARouter$$Group$$user implements IRouteGroup {
  /**
   * Receives the atlas the router fills for this group; the method only adds entries and neither
   * reads nor clears the map.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/user/UserAlipayUI", RouteMeta.build(RouteType.ACTIVITY, UserAlipayUI.class, "/user/useralipayui", "user", null, -1, -2147483648));
    // UserChangeMoneyLUI and UserChangeMoneyUI are separate entries from the changemoney
    // subpackage whose keys differ by one letter, so they must not be confused.
    atlas.put("/user/UserChangeMoneyLUI", RouteMeta.build(RouteType.ACTIVITY, UserChangeMoneyLUI.class, "/user/userchangemoneylui", "user", null, -1, -2147483648));
    atlas.put("/user/UserChangeMoneyUI", RouteMeta.build(RouteType.ACTIVITY, UserChangeMoneyUI.class, "/user/userchangemoneyui", "user", null, -1, -2147483648));
    atlas.put("/user/UserDownloadUrlUI", RouteMeta.build(RouteType.ACTIVITY, UserDownloadUrlUI.class, "/user/userdownloadurlui", "user", null, -1, -2147483648));
    atlas.put("/user/UserNewtaskLUI", RouteMeta.build(RouteType.ACTIVITY, UserNewtaskLUI.class, "/user/usernewtasklui", "user", null, -1, -2147483648));
    atlas.put("/user/UserProfitUI", RouteMeta.build(RouteType.ACTIVITY, UserProfitUI.class, "/user/userprofitui", "user", null, -1, -2147483648));
    // Both red-award screens come from the red subpackage and are registered as two independent
    // routes.
    atlas.put("/user/UserRedAwardRecordUI", RouteMeta.build(RouteType.ACTIVITY, UserRedAwardRecordUI.class, "/user/userredawardrecordui", "user", null, -1, -2147483648));
    atlas.put("/user/UserRedAwardUI", RouteMeta.build(RouteType.ACTIVITY, UserRedAwardUI.class, "/user/userredawardui", "user", null, -1, -2147483648));
    atlas.put("/user/UserShopOrderUI", RouteMeta.build(RouteType.ACTIVITY, UserShopOrderUI.class, "/user/usershoporderui", "user", null, -1, -2147483648));
    atlas.put("/user/UserStealRedMainUI", RouteMeta.build(RouteType.ACTIVITY, UserStealRedMainUI.class, "/user/userstealredmainui", "user", null, -1, -2147483648));
    atlas.put("/user/UserYqUI", RouteMeta.build(RouteType.ACTIVITY, UserYqUI.class, "/user/useryqui", "user", null, -1, -2147483648));
    // VipIndexLUI lives in the store vip package but is routed under "/user/", so it loads with
    // this group and not with the store group.
    atlas.put("/user/VipIndexLUI", RouteMeta.build(RouteType.ACTIVITY, VipIndexLUI.class, "/user/vipindexlui", "user", null, -1, -2147483648));
  }
}
