// Stand-in for ARouter's IRouteRoot: a module's root table, filling group name -> group table class.
package com.alibaba.android.arouter.facade.template;

import java.util.Map;

public interface IRouteRoot {
    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}
