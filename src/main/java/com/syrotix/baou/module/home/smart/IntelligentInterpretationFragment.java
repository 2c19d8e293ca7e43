/*
 * Hosts three InterpretationFragment pages, created with arguments 1, 2 and 3, in a ViewPager
 * linked to a TabLayout whose titles come from a string-array resource. The title bar shows a
 * fixed center title and a back button.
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

public class IntelligentInterpretationFragment extends SupportFragment {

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
    protected void initView() {
        titleBar.setCenterTitleText("智能解读");
        List<String> titleList = Arrays.asList(AppResources.getStringArray2(R.array.eeg_file_read));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(InterpretationFragment.newInstance(1));
        fragments.add(InterpretationFragment.newInstance(2));
        fragments.add(InterpretationFragment.newInstance(3));
        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), titleList, fragments);
        mVpContent.setAdapter(viewPagerAdapter);
        // With three pages, a limit of 3 creates every page up front and keeps all of them alive,
        // so switching tabs never rebuilds a page.
        mVpContent.setOffscreenPageLimit(3);
        // Called after setAdapter because the TabLayout builds its tabs from the pager's adapter.
        mTabs.setupWithViewPager(mVpContent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intelligent_interpretation;
    }
}
