/*
 * Builds the home screen from a list of pages. Each addPage call appends a tab description and its
 * fragment together, so the two lists stay index-aligned. A FragmentPagerAdapter serves fragments
 * from that list, the bottom TabLayout is tied to the pager, and each tab gets an inflated custom
 * view with icon and title. Both the launching intent and any later one delivered to the running
 * screen may switch to the offline page.
 */
package com.ralbetec.babybus.android.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ralbetec.babybus.android.downloadmanager.DownloadFragment;
import com.ralbetec.babybus.android.recommend.TopRecommendFragment;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: one page per bottom tab, each page using this screen's toolbar.
 * Opened by /main/main; the extra origin=video_play selects the offline page.
 */
public class MainActivity extends BaseActivity {

	/** The home page comes first, the offline page second. */
	private static final int OFFLINE_PAGE = 1;

	@BindView(R.id.main_viewPager)
	ViewPager viewPager;
	@BindView(R.id.main_bottom_tab_layout)
	TabLayout bottomTabLayout;

	/**
	 * Parallel to pages; each item's index must equal its position, because tabs are looked up by
	 * that index.
	 */
	private final List<MainItem> items = new ArrayList<>();
	private final List<Fragment> pages = new ArrayList<>();

	@Override
	protected Presenter createPresenter() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.main_activity_main;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// the pages, in tab order
		addPage(new MainItem(0, 0, getString(R.string.main_tab_home)), new TopRecommendFragment());
		// OFFLINE_PAGE is also this tab's index, so this call must stay second.
		addPage(new MainItem(OFFLINE_PAGE, 0, getString(R.string.main_tab_offline)), new DownloadFragment());
		// The adapter reads the list live, so every page must be added before it is set.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
		// Tabs are created from the adapter here, so this must follow setAdapter and come before
		// the custom views are placed.
		bottomTabLayout.setupWithViewPager(viewPager);
		for (MainItem item : items) {
			View tabView = getLayoutInflater().inflate(R.layout.main_view_tab, bottomTabLayout, false);
			((ImageView) tabView.findViewById(R.id.main_tab_icon)).setImageResource(R.drawable.main_selector_tab_icon);
			((TextView) tabView.findViewById(R.id.main_tab_item)).setText(item.getTitle());
			// getTabAt uses the item's index, which is valid only because indices 0 and 1 match
			// the order the pages were added.
			bottomTabLayout.getTabAt(item.getIndex()).setCustomView(tabView);
		}
		// Runs last so the pager already holds its pages when it jumps to OFFLINE_PAGE.
		selectOrigin(getIntent());
	}

	private void addPage(MainItem item, Fragment page) {
		items.add(item);
		pages.add(page);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A later intent switches to the offline page only when it asks for it; any other intent
		// leaves the current page.
		selectOrigin(intent);
	}

	private void selectOrigin(Intent intent) {
		// A missing extra yields null, which never equals "video_play", so the first page stays
		// selected.
		if ("video_play".equals(intent.getStringExtra("origin"))) {
			viewPager.setCurrentItem(OFFLINE_PAGE);
		}
	}

	@Override
	public void initData() {

	}
}
