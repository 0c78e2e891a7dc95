// Stand-in for ARouter's Postcard: one navigation request (path, group, extras, flags, resolved target).
package com.alibaba.android.arouter.facade;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;

public final class Postcard extends RouteMeta {
    private final Bundle extras = new Bundle();
    private int flags;

    public Postcard(String path, String group) {
        this.path = path;
        this.group = group;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    /** Copies the bundle's entries into the extras; a null bundle adds nothing. */
    public Postcard with(Bundle bundle) {
        // Merged in this stub; ARouter's with(Bundle) replaces the extras, dropping those set
        // before.
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public Postcard withFlags(int flag) {
        this.flags = flag;
        return this;
    }

    /** Navigates from the application context; an activity target gives null. */
    public Object navigation() {
        return ARouter.getInstance().navigation(null, this);
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    /** Set by the router once the path is found in a group table. */
    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }
}
