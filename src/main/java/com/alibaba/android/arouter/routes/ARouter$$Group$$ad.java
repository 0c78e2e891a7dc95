/*
 * Registers the six activity routes of the "ad" group into the router's path table, mapping each
 * path key to a RouteMeta that describes its target activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.fdg.activity.client.ClientAdBillLUI;
import com.welvozo.fdg.activity.client.ClientAdProve2UI;
import com.welvozo.fdg.activity.client.ClientFloorBillsUI;
import com.welvozo.fdg.activity.client.ClientFloorUI;
import com.welvozo.fdg.activity.client.ClientIndexUI;
import com.welvozo.fdg.activity.client.ClientRealnameUI;

import java.util.Map;

public class ARouter$$Group$$ad implements IRouteGroup {
  /**
   * Fills the atlas map passed in by the router; each put adds one entry, and a later put under an
   * existing key replaces the earlier one.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Arguments follow RouteMeta.build's order: route type, target class, stored path
    // (lower-cased, unlike the key), group name, null for no typed parameters, priority -1 and
    // extra Integer.MIN_VALUE.
    atlas.put("/ad/ClientAdBillLUI", RouteMeta.build(RouteType.ACTIVITY, ClientAdBillLUI.class, "/ad/clientadbilllui", "ad", null, -1, -2147483648));
    atlas.put("/ad/ClientAdProve2UI", RouteMeta.build(RouteType.ACTIVITY, ClientAdProve2UI.class, "/ad/clientadprove2ui", "ad", null, -1, -2147483648));
    atlas.put("/ad/ClientFloorBillsUI", RouteMeta.build(RouteType.ACTIVITY, ClientFloorBillsUI.class, "/ad/clientfloorbillsui", "ad", null, -1, -2147483648));
    atlas.put("/ad/ClientFloorUI", RouteMeta.build(RouteType.ACTIVITY, ClientFloorUI.class, "/ad/clientfloorui", "ad", null, -1, -2147483648));
    atlas.put("/ad/ClientIndexUI", RouteMeta.build(RouteType.ACTIVITY, ClientIndexUI.class, "/ad/clientindexui", "ad", null, -1, -2147483648));
    atlas.put("/ad/ClientRealnameUI", RouteMeta.build(RouteType.ACTIVITY, ClientRealnameUI.class, "/ad/clientrealnameui", "ad", null, -1, -2147483648));
  }
}
