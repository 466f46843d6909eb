/*
 * Turns route paths into explicit Intents: build returns a Postcard that gathers extras, and
 * navigation looks the path up in a fixed table and loads the activity class by name only at that
 * moment. A table entry for a class missing from the build therefore fails quietly at navigation
 * rather than at startup.
 */
package com.ralbetec.babybus.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralbetec.babybus.core.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's router: build(path) gives a card that carries the extras and starts the activity
 * the path names. The table names the activities by class name; a path that is not in it, or
 * whose activity is not in the app, is logged and opens nothing.
 */
public class ArouterHelper {
    private static final String TAG = "ArouterHelper";
    private static final ArouterHelper instance = new ArouterHelper();
    /**
     * Filled once by the static block below; nothing else in this class writes to it.
     */
    private static final Map<String, String> routes = new HashMap<>();

    static {
        routes.put("/videoplay/main", "com.ralbetec.babybus.android.videoplay.VideoPlayActivity");
        routes.put("/videorecord/main", "com.ralbetec.babybus.android.videorecord.VideoRecordActivity");
        routes.put("/search/main", "com.ralbetec.babybus.android.search.SearchActivity");
        routes.put("/setting/main", "com.ralbetec.babybus.android.setting.SettingActivity");
        routes.put("/setting/web_view", "com.ralbetec.babybus.android.setting.WebViewActivity");
        routes.put("/main/splash", "com.ralbetec.babybus.android.main.SplashActivity");
        routes.put("/main/main", "com.ralbetec.babybus.android.main.MainActivity");
    }

    public static ArouterHelper getInstance() {
        return instance;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public static class Postcard {
        private final String path;
        /**
         * Each Postcard owns its Bundle; a later put with the same key replaces the earlier value.
         */
        private final Bundle extras = new Bundle();

        Postcard(String path) {
            this.path = path;
        }

        public Postcard with(Bundle bundle) {
            if (bundle != null) {
                // A null bundle adds nothing; otherwise its entries overwrite any extras that have
                // the same keys.
                extras.putAll(bundle);
            }
            return this;
        }

        public Postcard withBundle(Bundle bundle) {
            return with(bundle);
        }

        public Postcard withString(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        /**
         * Starts the activity from the application context, in a new task.
         */
        public void navigation() {
            Class<?> target = null;
            try {
                // An unknown path and a missing class both leave target null.
                target = routes.containsKey(path) ? Class.forName(routes.get(path)) : null;
            } catch (ClassNotFoundException e) {
                // logged below
            }
            if (target == null) {
                Log.w(TAG, "no activity for path " + path);
                return;
            }
            Context context = AppContextHolder.getContext();
            Intent intent = new Intent(context, target);
            intent.putExtras(extras);
            // Required because the application context is not an activity; startActivity from a
            // non-activity context without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
