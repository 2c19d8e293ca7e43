/*
 * Hosts two child pages in a ViewPager linked to a TabLayout: TestApplyNewFragment at index 0 and
 * ApplyReportListFragment at index 1. Tab titles come from a string array resource and pair with
 * the pages by position. An EventBus handler can move the pager to the second page and refresh it.
 */
package com.syrotix.baou.module.discovery.eeg;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.core.event.EventMessage;
import com.syrotix.baou.adapter.ViewPagerAdapter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 到场服务
 */
public class OnSiteServiceFragment extends SupportFragment {

    @BindView(R.id.tabLayout)
    TabLayout mTabs;
    @BindView(R.id.vp_content)
    ViewPager mVpContent;

    /**
     * Read when the fragment is constructed; the titles pair with the entries of fragments by
     * position.
     */
    List<String> titles = Arrays.asList(CommonUtils.getStringArray(R.array.on_site_service_titles));
    List<Fragment> fragments = new ArrayList<>();
    private ViewPagerAdapter adapter;


    public static OnSiteServiceFragment newInstance() {
        return new OnSiteServiceFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_on_site_service;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();

        showBackButton();
    }

    @Override
    protected void initView() {
        setupPages();
    }

    private void setupPages(){
        // Order matters: onEvent casts index 1 to ApplyReportListFragment, so the report list must
        // stay second.
        fragments.add(TestApplyNewFragment.newInstance());
        fragments.add(ApplyReportListFragment.newInstance());
        adapter = new ViewPagerAdapter(getChildFragmentManager(), titles, fragments);
        mVpContent.setAdapter(adapter);
        mTabs.setupWithViewPager(mVpContent);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the ViewPager and the child
     * page can be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // event type 10: switch to the report list tab and refresh it
        if (event.getType() == 10) {
            mVpContent.setCurrentItem(1);
            ((ApplyReportListFragment) fragments.get(1)).refreshList();
        }
    }
}
