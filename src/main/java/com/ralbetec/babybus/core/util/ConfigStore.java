/*
 * Wraps one private SharedPreferences file per name. Reads return the stored value or the caller's
 * default, and each write replaces that key's value.
 */
package com.ralbetec.babybus.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store over SharedPreferences. new ConfigStore(ctx) is the app-wide default store,
 * new ConfigStore(ctx, name) a named one.
 */
public class ConfigStore {
    private static final String DEFAULT_NAME = "config";
    private final SharedPreferences preferences;

    public ConfigStore(Context context) {
        this(context, DEFAULT_NAME);
    }

    public ConfigStore(Context context, String name) {
        // Holding the application context means a store kept in a field holds no activity.
        // MODE_PRIVATE keeps the file to this app.
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after a put already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
