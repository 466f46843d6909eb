/*
 * Supplies only the fragment and title that SettingActivity.initView places; the layout, back
 * button and fragment handling are inherited unchanged.
 */
package com.ralbetec.babybus.android.setting;

import android.support.v4.app.Fragment;

/**
 * Hosts FeedbackFragment (意见反馈).
 */
public class FeedbackActivity extends SettingActivity {

    @Override
    protected Fragment createFragment() {
        return new FeedbackFragment();
    }

    @Override
    protected int getTitleId() {
        return R.string.setting_feedback_title;
    }
}
