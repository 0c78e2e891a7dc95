package com.telnevan.frame.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnevan.frame.BaseApplication;

/**
 * SharedPreferences 单例
 */
public class BaseSP {
    private static final BaseSP instance = new BaseSP();

    public static BaseSP getInstance() {
        return instance;
    }

    /**
     * Looked up per call from the application context, so the singleton holds no Context of its
     * own.
     */
    private SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences("BaseSP", Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        // apply writes to disk in the background; a following read in this process already sees
        // the value.
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }
}
