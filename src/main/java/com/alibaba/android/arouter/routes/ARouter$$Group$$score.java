/*
 * Registers the "score" group, whose one route sends "/score/StoreExchangeLUI" to StoreExchangeLUI
 * from the store package. The group follows the key's first segment, not the class's package.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.fdg.activity.store.StoreExchangeLUI;

import java.util.Map;

public class ARouter$$Group$$score implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/score/StoreExchangeLUI", RouteMeta.build(RouteType.ACTIVITY, StoreExchangeLUI.class, "/score/storeexchangelui", "score", null, -1, -2147483648));
  }
}
