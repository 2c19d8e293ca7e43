/*
 * Hosts two child consultation screens behind a tab strip. initViews builds the tabs from a string
 * array and either creates both children or reuses the ones found among the child fragments, and
 * the tab listener swaps which child is visible. currentPosition and hasLoadedMine are shared
 * between the tab listener and onEvent. On event code 7, onEvent switches to the second tab and
 * asks its fragment to scroll to the top and refresh.
 */
package com.syrotix.baou.module.discovery.consultation;

import android.support.design.widget.TabLayout;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.core.event.EventMessage;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsultFragment extends SupportFragment {

    @BindView(R.id.tabLayout)
    TabLayout mTabs;

    /**
     * Becomes true the first time tab 1 is selected and is never reset; onEvent refreshes
     * MineConsultationFragment only after that.
     */
    private boolean hasLoadedMine;

    /**
     * Index of the visible child; it starts at 0 to match index 0 passed to
     * loadMultipleRootFragment.
     */
    private int currentPosition;
    private SupportFragment[] fragments;

    public static ConsultFragment newInstance() {
        return new ConsultFragment();
    }

    @Override
    protected void onLazyInitView() {
        super.onLazyInitView();

        initToolbarBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        List<String> tabs = Arrays.asList(CommonUtils.getStringArray(R.array.consult_immediately));
        // Indexes 0 and 1 are filled below, so the array resource must hold at least two entries.
        fragments = new SupportFragment[tabs.size()];

        for (int i = 0; i < tabs.size(); i++) {
            mTabs.addTab(mTabs.newTab().setText(tabs.get(i)));
        }

        SupportFragment quick = (SupportFragment) findChildFragment(QuickConsultationFragment.class);
        if (quick == null) {
            fragments[0] = QuickConsultationFragment.newInstance();
            fragments[1] = MineConsultationFragment.newInstance();

            loadMultipleRootFragment(R.id.fl_container, 0, fragments[0], fragments[1]);
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题
            fragments[0] = quick;
            fragments[1] = (SupportFragment) findChildFragment(MineConsultationFragment.class);
        }
    }

    @Override
    protected void bindListeners() {
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                // Shows the new child and hides the old one. For example, going from tab 0 to tab
                // 1 shows fragments[1], hides fragments[0] and then records 1.
                showHideFragment(fragments[position], fragments[currentPosition]);
                currentPosition = position;

                if (!hasLoadedMine && position == 1) {
                    hasLoadedMine = true;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        if (7 == message.getCode()) {
            // Selects the second tab, the same one whose selection sets hasLoadedMine.
            mTabs.getTabAt(1).select();

            if (hasLoadedMine) {
                MineConsultationFragment fragment = (MineConsultationFragment) fragments[1];
                if (fragment != null) {
                    fragment.scrollToTopAndRefresh();
                }
            }
        }
    }
}
