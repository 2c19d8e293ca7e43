/*
 * Shows a two-tab pager: page 0 is a TestApplyNewFragment built from the "rawResult" string passed
 * to newInstance, and page 1 is an ApplyReportListFragment. initLazyViews fills the fragments list
 * in that order and connects the adapter and tab strip, using the bound mTabs and mVpContent.
 * Because useEventBus returns true, a PrescriptionEvent with code 10 switches to page 1 and
 * refreshes its list.
 */
package com.syrotix.baou.module.home.eeg;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.ViewPagerAdapter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.ext.event.PrescriptionEvent;
import com.syrotix.baou.helper.util.AppResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnSiteServiceFragment extends SupportFragment {
    @BindView(R.id.tabLayout)
    TabLayout    mTabs;
    @BindView(R.id.vp_content)
    ViewPager    mVpContent;
    /**
     * Read from a string array resource when the object is constructed; it is passed to the
     * adapter next to fragments as a parallel list.
     */
    List<String>     titles    = Arrays.asList(AppResources.getStringArray2(R.array.on_site_service_titles));
    /**
     * Filled by initLazyViews; index 1 must hold the ApplyReportListFragment, because onEvent
     * casts that entry.
     */
    List<Fragment>   fragments = new ArrayList<>();
    private ViewPagerAdapter pagerAdapter;

    /**
     * Stores rawResult under the key "rawResult", which initLazyViews reads back to seed the first
     * page.
     */
    public static OnSiteServiceFragment newInstance(String rawResult) {
        OnSiteServiceFragment fragment = new OnSiteServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rawResult", rawResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_on_site_service;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    protected void initLazyViews() {
        // Stays null when no arguments were set, so the first page then receives null.
        String rawResult = null;
        if (getArguments() != null) {
            rawResult = (String) getArguments().get("rawResult");
        }
        // Order is significant: index 0 is the apply form and index 1 is the list that onEvent
        // selects and refreshes.
        fragments.add(TestApplyNewFragment.newInstance(rawResult));
        fragments.add(ApplyReportListFragment.newInstance());
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), titles, fragments);
        mVpContent.setAdapter(pagerAdapter);
        mTabs.setupWithViewPager(mVpContent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrescriptionEvent event) {
        // Any other code is ignored; the handler relies on initLazyViews having already added both
        // pages.
        if (event.getCode() == 10) {//刷新
            mVpContent.setCurrentItem(1);
            ((ApplyReportListFragment) fragments.get(1)).refresh();
        }
    }
}
