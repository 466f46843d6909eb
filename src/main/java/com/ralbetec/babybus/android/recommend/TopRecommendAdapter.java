/*
 * Serves column fragments to a ViewPager from two caller-owned lists kept by reference. titles
 * must be at least as long as fragments and matched by index, or getPageTitle throws.
 */
package com.ralbetec.babybus.android.recommend;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 发现页栏目 ViewPager 适配器，标题即栏目名
 */
public class TopRecommendAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    public TopRecommendAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows fragments only, so list changes show once the pager is told to
        // refresh.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
