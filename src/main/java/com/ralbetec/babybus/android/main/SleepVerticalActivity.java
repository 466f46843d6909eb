/*
 * Shows a single tip chosen from the sleep_time extra, with the toolbar hidden and no presenter.
 */
package com.ralbetec.babybus.android.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.BaseActivity;

/**
 * Opened instead of the home screen within the sleep (sleep_time 1) or nap (sleep_time 2) times.
 */
public class SleepVerticalActivity extends BaseActivity {

	@BindView(R.id.main_sleep_tv_tip)
	TextView tv_tip;

	@Override
	protected Presenter createPresenter() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.main_activity_sleep_vertical;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		toolbar.setVisibility(View.GONE);
		// A missing extra defaults to 1, the night tip. Any value other than 2, such as 3, also
		// gets the night tip.
		int sleepTime = getIntent().getIntExtra("sleep_time", 1);
		tv_tip.setText(sleepTime == 2 ? R.string.main_sleep_nap_tip : R.string.main_sleep_night_tip);
	}

	@Override
	public void initData() {

	}
}
