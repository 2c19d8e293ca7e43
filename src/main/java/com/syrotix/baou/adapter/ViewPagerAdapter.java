/*
 * Serves a fixed list of fragments to a ViewPager, with optional titles; when titles are given
 * they set both the page count and each page's title.
 */
package com.syrotix.baou.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

	private List<String> titles;
	private List<Fragment> fragments;

	/**
	 * 带标题的构造方法
	 */
	public ViewPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// When titles are present their count wins, so titles and fragments must have the same
		// size or getItem may index past the fragments.
		if (titles != null) return titles.size();
		else return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Without titles the base PagerAdapter returns null, so no title is shown.
		if (titles == null) return super.getPageTitle(position);
		else return titles.get(position);
	}
}
