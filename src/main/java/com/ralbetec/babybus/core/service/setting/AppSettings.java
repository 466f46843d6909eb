/*
 * Lazily created singleton over a ConfigStore. Getters read the store on every call and fall back
 * to a fixed default, so nothing is cached in memory except the listeners and the mobile-net
 * confirmation. Setters of user settings write, then notify listeners with the kind of setting
 * that changed; play-state setters write without notifying. Alias methods only forward, so a
 * default changed in the primary getter applies to both names.
 */
package com.ralbetec.babybus.core.service.setting;

import com.ralbetec.babybus.core.AppContextHolder;
import com.ralbetec.babybus.core.util.ConfigStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's settings and the play state kept across launches, in the "app_settings" store.
 * Screens name some settings differently (night sleep = sleep, day sleep = nap, blue filter open,
 * cache while playing = play cache, play with mobile data = mobile net allowed, watched duration =
 * watched time); each pair reads and writes one stored value. Times are "HH:mm", midnight as
 * "24:00" so it sorts after every evening time.
 */
public class AppSettings {
    /**
     * Passed to listeners: TYPE_SLEEP for the nap and night schedule, TYPE_NORMAL for the settings
     * page switches and the watch limit.
     */
    public static final int TYPE_SLEEP = 0;
    public static final int TYPE_NORMAL = 1;

    private static final String STORE_NAME = "app_settings";
    private static final String KEY_NIGHT_SLEEP_ENABLED = "night_sleep_enabled";
    private static final String KEY_NIGHT_SLEEP_TIME = "night_sleep_time";
    private static final String KEY_NIGHT_RISE_TIME = "night_rise_time";
    private static final String KEY_DAY_SLEEP_ENABLED = "day_sleep_enabled";
    private static final String KEY_DAY_SLEEP_TIME = "day_sleep_time";
    private static final String KEY_DAY_RISE_TIME = "day_rise_time";
    private static final String KEY_BLUE_FILTER = "blue_filter";
    private static final String KEY_CACHE_WHILE_PLAYING = "cache_while_playing";
    private static final String KEY_PLAY_WITH_MOBILE_DATA = "play_with_mobile_data";
    private static final String KEY_DOWNLOAD_WITH_MOBILE_DATA = "download_with_mobile_data";
    private static final String KEY_VOICE_PROMPT = "voice_prompt";
    private static final String KEY_SD_CARD_FIRST = "sd_card_first";
    private static final String KEY_WATCH_DURATION = "watch_duration";
    private static final String KEY_WATCHED_TIME = "watched_time";
    private static final String KEY_WATCH_DATE = "watch_date";
    private static final String KEY_SLEEP_CONTINUED = "sleep_continued";
    private static final String KEY_SLEEP_TONE_PLAYED = "sleep_tone_played";
    private static final String KEY_UPGRADED = "upgraded";
    private static final String KEY_AD_REQUEST_COUNT = "ad_request_count";

    /**
     * Created by getInstance on first use and kept for the life of the process.
     */
    private static AppSettings instance;
    private ConfigStore store;
    /**
     * Called in the order they were added.
     */
    private final List<SettingListener> listeners = new ArrayList<>();
    // Asked once per launch, so it is not stored.
    private boolean mobileNetConfirmed;

    private AppSettings() {
        // The store opens in the constructor, so AppContextHolder must already hold a context when
        // getInstance first runs.
        load();
    }

    /**
     * Synchronized so two threads cannot both build the instance.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * (Re)opens the store; every value is read from it.
     */
    public void load() {
        // Replaces the store object; values are still read from and written to the store named
        // app_settings.
        store = new ConfigStore(AppContextHolder.getContext(), STORE_NAME);
    }

    public void addListener(SettingListener listener) {
        listeners.add(listener);
    }

    private void notifyChanged(int settingType) {
        // Iterates a copy, so a listener that registers another during the callback causes no
        // ConcurrentModificationException; the new listener is first called on the next change.
        for (SettingListener listener : new ArrayList<>(listeners)) {
            listener.onSettingChanged(settingType);
        }
    }

    /**
     * A changed sleep schedule counts anew: a sleep prompt passed before shows again.
     */
    public void applySleepMode() {
        setSleepContinued(false);
    }

    /**
     * Other settings are read where they are used; the store is reopened so they are current.
     */
    public void applyNormalMode() {
        load();
    }

    private void putBoolean(String key, boolean value, int settingType) {
        // The value is written before listeners run, so a listener that reads the setting sees the
        // new value.
        store.putBoolean(key, value);
        notifyChanged(settingType);
    }

    private void putString(String key, String value, int settingType) {
        store.putString(key, value);
        notifyChanged(settingType);
    }

    // night sleep

    public boolean isNightSleepEnabled() {
        // Night sleep is off until the user turns it on.
        return store.getBoolean(KEY_NIGHT_SLEEP_ENABLED, false);
    }

    public void setNightSleepEnabled(boolean enabled) {
        // Every schedule setter notifies with TYPE_SLEEP, so listeners can react to any of the six
        // schedule values changing.
        putBoolean(KEY_NIGHT_SLEEP_ENABLED, enabled, TYPE_SLEEP);
    }

    public boolean isSleepEnabled() {
        return isNightSleepEnabled();
    }

    public String getNightSleepTime() {
        // With the defaults the night span runs from 21:00 to 07:00, across midnight, so the start
        // time sorts after the end time.
        return store.getString(KEY_NIGHT_SLEEP_TIME, "21:00");
    }

    public void setNightSleepTime(String time) {
        putString(KEY_NIGHT_SLEEP_TIME, time, TYPE_SLEEP);
    }

    public String getSleepStartTime() {
        return getNightSleepTime();
    }

    public String getNightRiseTime() {
        return store.getString(KEY_NIGHT_RISE_TIME, "07:00");
    }

    public void setNightRiseTime(String time) {
        putString(KEY_NIGHT_RISE_TIME, time, TYPE_SLEEP);
    }

    public String getSleepEndTime() {
        return getNightRiseTime();
    }

    // day sleep (nap)

    public boolean isDaySleepEnabled() {
        return store.getBoolean(KEY_DAY_SLEEP_ENABLED, false);
    }

    public void setDaySleepEnabled(boolean enabled) {
        putBoolean(KEY_DAY_SLEEP_ENABLED, enabled, TYPE_SLEEP);
    }

    public boolean isNapEnabled() {
        return isDaySleepEnabled();
    }

    public String getDaySleepTime() {
        // The default nap runs from 12:30 to 14:00, inside one day.
        return store.getString(KEY_DAY_SLEEP_TIME, "12:30");
    }

    public void setDaySleepTime(String time) {
        putString(KEY_DAY_SLEEP_TIME, time, TYPE_SLEEP);
    }

    public String getNapStartTime() {
        return getDaySleepTime();
    }

    public String getDayRiseTime() {
        return store.getString(KEY_DAY_RISE_TIME, "14:00");
    }

    public void setDayRiseTime(String time) {
        putString(KEY_DAY_RISE_TIME, time, TYPE_SLEEP);
    }

    public String getNapEndTime() {
        return getDayRiseTime();
    }

    // settings page switches

    public boolean isBlueFilter() {
        // The blue filter is off by default.
        return store.getBoolean(KEY_BLUE_FILTER, false);
    }

    public void setBlueFilter(boolean open) {
        putBoolean(KEY_BLUE_FILTER, open, TYPE_NORMAL);
    }

    public boolean isBlueFilterOpen() {
        return isBlueFilter();
    }

    public boolean isCacheWhilePlaying() {
        // On unless the user turns it off, like the voice prompt.
        return store.getBoolean(KEY_CACHE_WHILE_PLAYING, true);
    }

    public void setCacheWhilePlaying(boolean cache) {
        putBoolean(KEY_CACHE_WHILE_PLAYING, cache, TYPE_NORMAL);
    }

    public boolean isPlayCacheOpen() {
        return isCacheWhilePlaying();
    }

    public boolean isCacheOpen() {
        return isCacheWhilePlaying();
    }

    public boolean isPlayWithMobileData() {
        // Both mobile-data switches default to false.
        return store.getBoolean(KEY_PLAY_WITH_MOBILE_DATA, false);
    }

    public void setPlayWithMobileData(boolean allowed) {
        putBoolean(KEY_PLAY_WITH_MOBILE_DATA, allowed, TYPE_NORMAL);
    }

    public boolean isMobileNetAllowed() {
        return isPlayWithMobileData();
    }

    public boolean isDownloadWithMobileData() {
        return store.getBoolean(KEY_DOWNLOAD_WITH_MOBILE_DATA, false);
    }

    public void setDownloadWithMobileData(boolean allowed) {
        putBoolean(KEY_DOWNLOAD_WITH_MOBILE_DATA, allowed, TYPE_NORMAL);
    }

    public boolean isVoicePrompt() {
        return store.getBoolean(KEY_VOICE_PROMPT, true);
    }

    public void setVoicePrompt(boolean prompt) {
        putBoolean(KEY_VOICE_PROMPT, prompt, TYPE_NORMAL);
    }

    public boolean isSdCardFirst() {
        return store.getBoolean(KEY_SD_CARD_FIRST, false);
    }

    public void setSdCardFirst(boolean first) {
        putBoolean(KEY_SD_CARD_FIRST, first, TYPE_NORMAL);
    }

    /**
     * The watch limit per session in ms; 0 is no limit.
     */
    public int getWatchDuration() {
        // For example, a 30-minute limit is stored as 1800000.
        return store.getInt(KEY_WATCH_DURATION, 0);
    }

    public void setWatchDuration(int duration) {
        // Uses putInt directly, since putBoolean and putString take only their own types, then
        // notifies as a normal setting.
        store.putInt(KEY_WATCH_DURATION, duration);
        notifyChanged(TYPE_NORMAL);
    }

    // play state

    public int getWatchedTime() {
        return store.getInt(KEY_WATCHED_TIME, 0);
    }

    public void setWatchedTime(int watched) {
        // Play state is written without notifying listeners, unlike the settings above.
        store.putInt(KEY_WATCHED_TIME, watched);
    }

    public void setWatchedDuration(int watched) {
        setWatchedTime(watched);
    }

    public void setWatchDate(String date) {
        store.putString(KEY_WATCH_DATE, date);
    }

    public boolean isSleepContinued() {
        return store.getBoolean(KEY_SLEEP_CONTINUED, false);
    }

    public void setSleepContinued(boolean continued) {
        // applySleepMode resets this to false when the sleep schedule changes.
        store.putBoolean(KEY_SLEEP_CONTINUED, continued);
    }

    public void setSleepTonePlayed(boolean played) {
        store.putBoolean(KEY_SLEEP_TONE_PLAYED, played);
    }

    public void setUpgraded(boolean upgraded) {
        store.putBoolean(KEY_UPGRADED, upgraded);
    }

    public int getAdRequestCount() {
        // Reads 0 until the first count is written.
        return store.getInt(KEY_AD_REQUEST_COUNT, 0);
    }

    public void setAdRequestCount(int count) {
        // The caller computes the new count, for example getAdRequestCount() + 1; nothing here
        // increments it.
        store.putInt(KEY_AD_REQUEST_COUNT, count);
    }

    public boolean isMobileNetConfirmed() {
        // Lives only in memory, so it reads false after every process start.
        return mobileNetConfirmed;
    }

    public void setMobileNetConfirmed(boolean confirmed) {
        mobileNetConfirmed = confirmed;
    }
}
