/*
 * Welcome screen with no presenter. It hides the inherited toolbar and puts the app name into its
 * title. Its start button opens MainActivity and finishes this screen, so back does not return
 * here.
 */
package com.ralbetec.babybus.android.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.BaseActivity;

/**
 * Shown once, on the first launch; its button opens the home screen.
 */
public class GuideActivity extends BaseActivity {

	@BindView(R.id.main_guide_tv_title)
	TextView tv_title;

	@Override
	protected Presenter createPresenter() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.main_activity_guide;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		toolbar.setVisibility(View.GONE);
		// The title resource is a format string, and the app name fills its placeholder.
		tv_title.setText(String.format(getString(R.string.main_guide_title), getString(R.string.replaceable_string_app_name)));
	}

	@Override
	public void initData() {

	}

	@OnClick(R.id.main_guide_tv_start)
	void start() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
