/*
 * Supplies only the fragment and title that SettingActivity.initView places; the layout, back
 * button and fragment handling are inherited unchanged.
 */
package com.ralbetec.babybus.android.setting;

import android.support.v4.app.Fragment;

/**
 * Hosts AboutUsFragment (关于我们).
 */
public class AboutUsActivity extends SettingActivity {

    @Override
    protected Fragment createFragment() {
        return new AboutUsFragment();
    }

    @Override
    protected int getTitleId() {
        return R.string.setting_about_us_title;
    }
}
