// Stand-in for ARouter's launcher: loads the project's own route tables by class name (no dex scan),
// runs the interceptors synchronously by priority and starts the target activity.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final String TABLES = "com.alibaba.android.arouter.routes.ARouter$$";
    /** The modules whose tables this app has. */
    private static final String[] MODULES = {"app", "login"};
    private static final ARouter INSTANCE = new ARouter();

    private Context context;
    /** Group name -> table not yet loaded; a group is removed once its routes are in {@link #routes}. */
    private final Map<String, Class<? extends IRouteGroup>> groupsIndex = new HashMap<>();
    private final Map<String, RouteMeta> routes = new HashMap<>();
    private final List<IInterceptor> interceptors = new ArrayList<>();

    private ARouter() {
    }

    public static ARouter getInstance() {
        // Returns the instance even before init, whereas ARouter's getInstance throws an
        // InitException then.
        return INSTANCE;
    }

    /** Reads each module's root and interceptor tables; a module without a table is skipped. */
    public static void init(Application application) {
        INSTANCE.load(application);
    }

    private void load(Application application) {
        context = application;
        groupsIndex.clear();
        routes.clear();
        interceptors.clear();
        // A repeated priority silently replaces the earlier interceptor here, whereas ARouter's
        // interceptor table throws.
        Map<Integer, Class<? extends IInterceptor>> byPriority = new TreeMap<>();
        for (String module : MODULES) {
            Object root = create(TABLES + "Root$$" + module);
            if (root != null) {
                ((IRouteRoot) root).loadInto(groupsIndex);
            }
            Object group = create(TABLES + "Interceptors$$" + module);
            if (group != null) {
                ((IInterceptorGroup) group).loadInto(byPriority);
            }
        }
        // TreeMap order: lower priority number runs first
        for (Class<? extends IInterceptor> type : byPriority.values()) {
            IInterceptor interceptor = instantiate(type);
            interceptor.init(application);
            interceptors.add(interceptor);
        }
    }

    public Postcard build(String path) {
        return new Postcard(path, groupOf(path));
    }

    /** "/group/name" -> "group"; null when the path has no group segment. */
    private static String groupOf(String path) {
        if (path == null || !path.startsWith("/")) {
            return null;
        }
        int end = path.indexOf('/', 1);
        return end > 1 ? path.substring(1, end) : null;
    }

    /** Called by {@link Postcard#navigation()}; a null context means the application context. */
    public Object navigation(Context from, Postcard postcard) {
        Context start = from != null ? from : context;
        if (start == null) {
            Log.w(TAG, "ARouter.init was not called; cannot open " + postcard.getPath());
        } else if (!complete(postcard)) {
            // This is only logged, whereas ARouter hands a lost route to the callback's onLost or
            // a DegradeService.
            Log.w(TAG, "No route for path " + postcard.getPath());
        } else {
            intercept(0, start, postcard);
        }
        return null;
    }

    /** Finds the path, loading its group table on first use; false when the group or path is unknown. */
    private boolean complete(Postcard postcard) {
        RouteMeta meta = routes.get(postcard.getPath());
        if (meta == null) {
            Class<? extends IRouteGroup> table = groupsIndex.remove(postcard.getGroup());
            if (table == null) {
                return false;
            }
            instantiate(table).loadInto(routes);
            meta = routes.get(postcard.getPath());
            if (meta == null) {
                return false;
            }
        }
        postcard.setDestination(meta.getDestination());
        return true;
    }

    private void intercept(final int index, final Context from, Postcard postcard) {
        if (index == interceptors.size()) {
            startActivity(from, postcard);
            return;
        }
        interceptors.get(index).process(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard next) {
                intercept(index + 1, from, next);
            }

            @Override
            public void onInterrupt(Throwable exception) {
                Log.i(TAG, "Navigation interrupted: " + exception);
            }
        });
    }

    private void startActivity(Context from, Postcard postcard) {
        // an interceptor may hand on a new postcard that is not resolved yet
        if (postcard.getDestination() == null && !complete(postcard)) {
            Log.w(TAG, "No route for path " + postcard.getPath());
            return;
        }
        Intent intent = new Intent(from, postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        intent.setFlags(postcard.getFlags());
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /** Creates a table by class name; null (skipped) when the class is not on the class path. */
    private static Object create(String className) {
        try {
            return instantiate(Class.forName(className));
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "No table " + className);
            return null;
        }
    }

    private static <T> T instantiate(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
