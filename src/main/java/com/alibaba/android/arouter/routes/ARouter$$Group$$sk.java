/*
 * Registers the two activity routes of the "sk" group, stored as "/sk/skbuylui" and "/sk/skbuyui".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.fdg.activity.store.supermarket.SKBuyLUI;
import com.welvozo.fdg.activity.store.supermarket.SKBuyUI;

import java.util.Map;

public class ARouter$$Group$$sk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The two keys differ only by the "L" before "UI", and keys are case-sensitive strings, so
    // callers must spell them exactly.
    atlas.put("/sk/SKBuyLUI", RouteMeta.build(RouteType.ACTIVITY, SKBuyLUI.class, "/sk/skbuylui", "sk", null, -1, -2147483648));
    atlas.put("/sk/SKBuyUI", RouteMeta.build(RouteType.ACTIVITY, SKBuyUI.class, "/sk/skbuyui", "sk", null, -1, -2147483648));
  }
}
