/*
 * Registers the "comn" group, whose only route maps "/comn/XWebViewActivity" to XWebViewActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;

import java.util.Map;

public class ARouter$$Group$$comn implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its case while the stored path is lower-cased, and the group string matches
    // the key's first segment.
    atlas.put("/comn/XWebViewActivity", RouteMeta.build(RouteType.ACTIVITY, XWebViewActivity.class, "/comn/xwebviewactivity", "comn", null, -1, -2147483648));
  }
}
