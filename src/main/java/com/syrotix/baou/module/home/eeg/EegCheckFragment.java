/*
 * Hosts a two-tab pager. The first tab is the detection input form, built from the raw result
 * passed into newInstance; the second is the user's detection list. initView creates both child
 * fragments in that order and links the tab strip to the pager; tab titles come from a string
 * array resource. When an event with code 10 arrives on the main thread, the pager moves to the
 * second tab and asks that list to refresh.
 */
package com.syrotix.baou.module.home.eeg;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.core.event.MessageEvent;
import com.syrotix.baou.core.base.SupportFragment;
import com.syrotix.baou.helper.util.ResUtils;
import com.syrotix.baou.module.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上门服务Fragment
 *
 */

public class EegCheckFragment extends SupportFragment {

    @BindView(R.id.tabLayout)
    TabLayout mTabs;
    @BindView(R.id.vp_content)
    ViewPager mVpContent;

    /**
     * Titles load when the fragment is constructed and are paired with fragments by index, so the
     * array order has to match the order used in initView.
     */
    List<String> titles = Arrays.asList(ResUtils.getStringArray(R.array.on_site_service_titles));
    List<Fragment> fragments = new ArrayList<>();

    /**
     * 上门服务二维码结果码，会传给申请表页面
     */
    public static EegCheckFragment newInstance(String rawResult) {
        EegCheckFragment eegCheckFragment = new EegCheckFragment();
        Bundle args = new Bundle();
        args.putString("rawResult",rawResult);
        eegCheckFragment.setArguments(args);
        return eegCheckFragment;
    }

    @Override
    protected void onInit() {
        super.onInit();
        showBackButton();
    }

    @Override
    protected void initView() {

        // Reads the value stored by newInstance; if the fragment was created without arguments,
        // the form receives null.
        String rawResult = getArguments()!=null?(String)getArguments().get("rawResult"):null;
        fragments.add(InputDetectFormFragment.newInstance(rawResult));
        fragments.add(MyDetectListFragment.newInstance());
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), titles, fragments);
        mVpContent.setAdapter(viewPagerAdapter);
        mTabs.setupWithViewPager(mVpContent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Relies on index 1 holding the MyDetectListFragment added in initView; reordering the
        // fragments breaks this cast.
        if (event.getCode() == 10) {
            //切换到「我的检测」列表
            mVpContent.setCurrentItem(1);
            //刷新列表
            ((MyDetectListFragment) fragments.get(1)).refreshList();
        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_on_site_service;
    }

    @Override
    protected boolean useEventBus() {
        // Opting in here is what lets onEvent receive posted MessageEvents.
        return true;
    }
}
