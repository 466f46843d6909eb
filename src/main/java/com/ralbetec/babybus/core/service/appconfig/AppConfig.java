/*
 * Keeps one process-wide copy of the app configuration bean, stored as a JSON string under the key
 * app_config_bean in a ConfigStore named app_config. The bean is parsed from the store on first
 * use and then held in memory. saveConfig writes a new bean and replaces the held copy. Each has*
 * check loads the bean first, then tests that its section is present and, for lists, non-empty.
 */
package com.ralbetec.babybus.core.service.appconfig;

import com.ralbetec.babybus.core.AppContextHolder;
import com.ralbetec.babybus.core.util.ConfigStore;
import com.ralbetec.babybus.core.util.JsonUtils;

public class AppConfig {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile AppConfig instance;
    /**
     * Parsed copy of the stored JSON; null until getConfig or saveConfig assigns it, and null
     * again if parsing yields null.
     */
    private AppConfigBean config;
    /**
     * Static and created by the first constructor call from the context held in AppContextHolder.
     */
    private static ConfigStore cache;

    private AppConfig() {
        if (cache == null) {
            cache = new ConfigStore(AppContextHolder.getContext(), "app_config");
        }
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 将数据对象转成Json保存到本地,并重新读取配置
     */
    public void saveConfig(AppConfigBean appConfigBean) {
        // A null bean is ignored, leaving both the stored JSON and the held copy unchanged.
        if (appConfigBean == null) {
            return;
        } else {
            String json = JsonUtils.toJson(appConfigBean);
            cache.putString("app_config_bean", json);
            // The held copy is parsed back from the stored string rather than being the caller's
            // object.
            config = JsonUtils.fromJson(cache.getString("app_config_bean", null),
                AppConfigBean.class);
        }

    }

    public AppConfigBean getConfig() throws NullPointerException {
        // Parses only while nothing is held, so store changes made other than through saveConfig
        // are not seen afterwards.
        if (config == null) {
            config = JsonUtils.fromJson(cache.getString("app_config_bean", null),
                AppConfigBean.class);
        }
        return config;
    }

    public boolean hasSoftCommentButtons() {
        // Called for its side effect of loading the field; the result is then read from the field
        // itself.
        getConfig();
        return config != null && config.getSoftCommentConfig() != null
                && config.getSoftCommentConfig().getButtonList() != null
                && config.getSoftCommentConfig().getButtonList().size() >= 1;
    }

    public boolean hasAlertButtons() {
        getConfig();
        return config != null && config.getAlertConfig() != null
                && config.getAlertConfig().getButtonList() != null
                && config.getAlertConfig().getButtonList().size() >= 1;
    }

    public boolean hasAdList() {
        getConfig();
        return config != null && config.getAdConfig() != null
                && config.getAdConfig().getAdList() != null
                && config.getAdConfig().getAdList().size() >= 1;
    }

    public boolean hasResourceConfig() {
        getConfig();
        return config != null && config.getResourceConfig() != null;
    }
}
