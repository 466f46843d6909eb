/*
 * Supplies only the fragment and title that SettingActivity.initView places; everything else is
 * inherited.
 */
package com.ralbetec.babybus.android.setting;

import android.support.v4.app.Fragment;

/**
 * Hosts SleepFragment (定时休息).
 */
public class SleepActivity extends SettingActivity {

    @Override
    protected Fragment createFragment() {
        return new SleepFragment();
    }

    @Override
    protected int getTitleId() {
        return R.string.setting_sleep_title;
    }
}
