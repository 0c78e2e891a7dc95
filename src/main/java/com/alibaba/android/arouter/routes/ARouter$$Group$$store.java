/*
 * Registers the seven activity routes of the "store" group into the router's path table. Six
 * target classes come from the store package and one, SigninRUI, from its signin subpackage.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.fdg.activity.store.StoreExchangeOrderInfoUI;
import com.welvozo.fdg.activity.store.StoreGoodsInfoAttrSelectUI;
import com.welvozo.fdg.activity.store.StoreGoodsInfoUI;
import com.welvozo.fdg.activity.store.StoreSaleFailUI;
import com.welvozo.fdg.activity.store.StoreSaleSuccessUI;
import com.welvozo.fdg.activity.store.StoreSaleUI;
import com.welvozo.fdg.activity.store.signin.SigninRUI;

import java.util.Map;

public class ARouter$$Group$$store implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and stored path use the spelling "SinginRUI" while the class is SigninRUI, so
    // callers must navigate with "/store/SinginRUI" exactly as written here.
    atlas.put("/store/SinginRUI", RouteMeta.build(RouteType.ACTIVITY, SigninRUI.class, "/store/singinrui", "store", null, -1, -2147483648));
    // The remaining entries follow the common pattern: a key in the class's own casing, a
    // lower-cased stored path, group "store", no parameters, priority -1 and Integer.MIN_VALUE as
    // extra.
    atlas.put("/store/StoreExchangeOrderInfoUI", RouteMeta.build(RouteType.ACTIVITY, StoreExchangeOrderInfoUI.class, "/store/storeexchangeorderinfoui", "store", null, -1, -2147483648));
    atlas.put("/store/StoreGoodsInfoAttrSelectUI", RouteMeta.build(RouteType.ACTIVITY, StoreGoodsInfoAttrSelectUI.class, "/store/storegoodsinfoattrselectui", "store", null, -1, -2147483648));
    atlas.put("/store/StoreGoodsInfoUI", RouteMeta.build(RouteType.ACTIVITY, StoreGoodsInfoUI.class, "/store/storegoodsinfoui", "store", null, -1, -2147483648));
    atlas.put("/store/StoreSaleFailUI", RouteMeta.build(RouteType.ACTIVITY, StoreSaleFailUI.class, "/store/storesalefailui", "store", null, -1, -2147483648));
    atlas.put("/store/StoreSaleSuccessUI", RouteMeta.build(RouteType.ACTIVITY, StoreSaleSuccessUI.class, "/store/storesalesuccessui", "store", null, -1, -2147483648));
    atlas.put("/store/StoreSaleUI", RouteMeta.build(RouteType.ACTIVITY, StoreSaleUI.class, "/store/storesaleui", "store", null, -1, -2147483648));
  }
}
