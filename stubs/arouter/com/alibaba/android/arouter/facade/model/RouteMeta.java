// Stand-in for ARouter's RouteMeta: one route table entry (target class, path, group).
package com.alibaba.android.arouter.facade.model;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class RouteMeta {
    protected String path;
    protected String group;
    protected Class<?> destination;

    protected RouteMeta() {
    }

    /** Called by the route tables; type, paramsType, priority and extra are not read by this router. */
    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group,
                                  Map<String, Integer> paramsType, int priority, int extra) {
        // Type, params, priority and extra are dropped, unlike ARouter's RouteMeta.
        RouteMeta meta = new RouteMeta();
        meta.destination = destination;
        meta.path = path;
        meta.group = group;
        return meta;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }

    public Class<?> getDestination() {
        return destination;
    }
}
