/*
 * Hosts the doctor-interpretation screen: a title bar with a back button, plus a TabLayout linked
 * to a ViewPager of three ArtificialFragment pages built with flags 1, 2 and 5. Tab titles come
 * from the R.array.artificial string array and are paired with the pages by position. The flag 5
 * page calls replaceFragment on this fragment to open report details.
 */
package com.syrotix.baou.module.home.smart;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.ViewPagerAdapter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.widget.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArtificialInterpretationFragment extends SupportFragment {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tabLayout)
    TabLayout mTabs;
    @BindView(R.id.vp_content)
    ViewPager mVpContent;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intelligent_interpretation;
    }

    @Override
    protected void initView() {
        titleBar.setCenterTitleText("医生解读");

        List<String> strings = Arrays.asList(AppResources.getStringArray2(R.array.artificial));
        List<Fragment> fragments = new ArrayList<>();
        // Each flag decides both which rows the server returns and what the row button does in
        // ArtificialFragment.
        fragments.add(ArtificialFragment.newInstance(1, "interpretation"));
        fragments.add(ArtificialFragment.newInstance(2, "interpretation"));
        fragments.add(ArtificialFragment.newInstance(5, "interpretation"));
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), strings, fragments);
        mVpContent.setAdapter(viewPagerAdapter);
        // A limit of 3 covers all three pages, so no tab's fragment view is torn down when the
        // user switches tabs.
        mVpContent.setOffscreenPageLimit(3);
        mTabs.setupWithViewPager(mVpContent);
    }

}
