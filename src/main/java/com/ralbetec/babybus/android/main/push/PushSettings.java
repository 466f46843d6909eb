/*
 * Singleton access to two saved push values. Every getter and setter opens a fresh ConfigStore on
 * the application context, so it can be used only after MainApplication.onCreate has set that
 * context.
 */
package com.ralbetec.babybus.android.main.push;

import com.ralbetec.babybus.android.main.MainApplication;
import com.ralbetec.babybus.core.util.ConfigStore;

/**
 * 推送设置：推送通道（0 极光，1 小米）和该通道的注册 ID，保存在 "push_settings" 中。
 */
public class PushSettings {
    private static final PushSettings instance = new PushSettings();

    public static PushSettings getInstance() {
        return instance;
    }

    private ConfigStore store() {
        return new ConfigStore(MainApplication.getAppContext(), "push_settings");
    }

    public int getPushType() {
        // -1 means no channel has been saved yet.
        return store().getInt("push_type", -1);
    }

    public void setPushType(int pushType) {
        store().putInt("push_type", pushType);
    }

    public String getPushIdentity() {
        // Null until an identity is stored.
        return store().getString("push_identity", null);
    }

    public void setPushIdentity(String pushIdentity) {
        store().putString("push_identity", pushIdentity);
    }
}
