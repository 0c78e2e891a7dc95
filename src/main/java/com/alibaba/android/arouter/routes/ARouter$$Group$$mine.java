/*
 * Registers the ten activity routes of the "mine" group into the router's path table. Each entry
 * maps the mixed-case path used for lookup to a RouteMeta holding the activity class, a
 * lower-cased copy of the path, the group name and fixed defaults.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.fdg.activity.mine.MineAchievementUI;
import com.welvozo.fdg.activity.mine.MineBalanceLUI;
import com.welvozo.fdg.activity.mine.MineExchangeUI;
import com.welvozo.fdg.activity.mine.MineLjsyUI;
import com.welvozo.fdg.activity.mine.MineMainUI;
import com.welvozo.fdg.activity.mine.MineMoneyInfoLUI;
import com.welvozo.fdg.activity.mine.MineOrderUI;
import com.welvozo.fdg.activity.mine.MineScoreRecharge;
import com.welvozo.fdg.activity.mine.MineSetUI;
import com.welvozo.fdg.activity.mine.MineSlipUI;

import java.util.Map;

public class ARouter$$Group$$mine implements IRouteGroup {
  /**
   * Entries are put in alphabetical key order, but that order has no effect on lookup because the
   * atlas is keyed by path.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/mine/MineAchievementUI", RouteMeta.build(RouteType.ACTIVITY, MineAchievementUI.class, "/mine/mineachievementui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineBalanceLUI", RouteMeta.build(RouteType.ACTIVITY, MineBalanceLUI.class, "/mine/minebalancelui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineExchangeUI", RouteMeta.build(RouteType.ACTIVITY, MineExchangeUI.class, "/mine/mineexchangeui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineLjsyUI", RouteMeta.build(RouteType.ACTIVITY, MineLjsyUI.class, "/mine/mineljsyui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineMainUI", RouteMeta.build(RouteType.ACTIVITY, MineMainUI.class, "/mine/minemainui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineMoneyInfoLUI", RouteMeta.build(RouteType.ACTIVITY, MineMoneyInfoLUI.class, "/mine/minemoneyinfolui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineOrderUI", RouteMeta.build(RouteType.ACTIVITY, MineOrderUI.class, "/mine/mineorderui", "mine", null, -1, -2147483648));
    // MineScoreRecharge is the one target here without a UI suffix. Its key is a literal string,
    // so renaming the class alone does not change the route.
    atlas.put("/mine/MineScoreRecharge", RouteMeta.build(RouteType.ACTIVITY, MineScoreRecharge.class, "/mine/minescorerecharge", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineSetUI", RouteMeta.build(RouteType.ACTIVITY, MineSetUI.class, "/mine/minesetui", "mine", null, -1, -2147483648));
    // None of the ten entries declares typed parameters (null map), unlike the login group's
    // "/login/login" entry.
    atlas.put("/mine/MineSlipUI", RouteMeta.build(RouteType.ACTIVITY, MineSlipUI.class, "/mine/mineslipui", "mine", null, -1, -2147483648));
  }
}
