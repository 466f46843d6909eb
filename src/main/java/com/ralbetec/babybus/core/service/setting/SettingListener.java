/*
 * Callback interface through which a listener learns which group of settings changed, as one int
 * type value.
 */
package com.ralbetec.babybus.core.service.setting;

/**
 * Hears a changed setting: type AppSettings.TYPE_SLEEP (0) for the sleep and nap schedule,
 * AppSettings.TYPE_NORMAL (1) for the other switches of the settings page.
 */
public interface SettingListener {
    void onSettingChanged(int settingType);
}
