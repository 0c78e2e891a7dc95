// Stand-in for ARouter's RouteType: the kind of a route target; the tables name only activities.
package com.alibaba.android.arouter.facade.enums;

public enum RouteType {
    /**
     * ARouter's enum also has PROVIDER, FRAGMENT, SERVICE and more.
     */
    ACTIVITY
}
