/*
 * Supplies fragments and optional tab titles to a ViewPager, indexing both lists by page position.
 */
package com.syrotix.baou.module.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment ViewPager Adapter
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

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
        // When titles are given they set the page count, so the fragment list must be at least as
        // long, or getItem goes past its end.
        if(titles != null) {
            return titles.size();
        }
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(titles == null) {
            // Without titles, the PagerAdapter default is used, which returns null.
            return super.getPageTitle(position);
        }
        return titles.get(position);
    }

}
