/*
 * Builds the discovery tab shown inside MainFragment: a collapsing app bar with shortcut entries
 * above a list of EEG science articles. initViews sets up the list and its empty adapter, initData
 * fills it, and bindListeners relies on that adapter for item clicks and on the app bar for the
 * scroll effect. Every screen opened from here goes through MainFragment.openFragment.
 * Consultation and on-site service first need a current user; otherwise the login activity is
 * launched, and onEvent later reacts to the code-200 message.
 */
package com.syrotix.baou.module.discovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import c.a.a.b.a_2;
import c.a.d.e_2;
import c.a.f_2;
import c.a.h_2;

import com.syrotix.baou.R;
import com.syrotix.baou.core.event.EventMessage;
import com.syrotix.baou.adapter.EegScienceAdapter;
import com.syrotix.baou.bean.ArticleBean;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.ArticleRepository;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.DividerHelper;
import com.syrotix.baou.helper.utils.PhoneUtils;
import com.syrotix.baou.helper.utils.RxLifecycleUtils;
import com.syrotix.baou.helper.utils.StatusBarUtils;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.module.discovery.consultation.ConsultFragment;
import com.syrotix.baou.module.discovery.drugs.DrugLibFragment;
import com.syrotix.baou.module.discovery.drugs.DrugSearchFragment;
import com.syrotix.baou.module.discovery.eeg.OnSiteServiceFragment;
import com.syrotix.baou.module.user.LoginAndRegisterActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryFragment extends SupportFragment {

    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.iv_img)
    AppCompatImageView mIvImg;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.view_split)
    View mSplit;
    @BindView(R.id.status_bar)
    View mStatusBar;
    @BindView(R.id.ll_content)
    LinearLayout mLlContent;

    /**
     * Opens every child screen; it is set in initViews from getParentFragment, so this fragment
     * must be hosted in a MainFragment.
     */
    private MainFragment mainFragment;

    /**
     * Target height for the status-bar placeholder; the scroll listener scales the placeholder
     * between 0 and this value and does nothing while it is negative.
     */
    private int statusBarHeight;

    /**
     * Created with no data in initViews and filled later by loadEegScienceList.
     */
    private EegScienceAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        mainFragment = (MainFragment) getParentFragment();

        statusBarHeight = StatusBarUtils.getStatusBarHeight((Context) mContext);

        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        // With nested scrolling off, the list sends no nested scroll events of its own.
        mRvList.setNestedScrollingEnabled(false);
        mRvList.setFocusableInTouchMode(false);
        mRvList.requestFocus();
        mRvList.addItemDecoration(DividerHelper.createItemDecoration(mContext));
        adapter = new EegScienceAdapter(mContext, null, R.layout.item_eeg_science);
        mRvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadEegScienceList();
    }

    @Override
    protected void bindListeners() {
        // Needs adapter and mainFragment from initViews; each article opens its detail screen
        // inside MainFragment.
        adapter.setOnItemClickListener((holder, position, bean) ->
                mainFragment.openFragment(EegScienceDetailFragment.newInstance(bean)));

        // Grow the status bar background and fade in the split line as the header scrolls away
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (statusBarHeight < 0) {
                return;
            }

            // percent is how far the header image has scrolled away. For example, an image 300
            // tall at offset -150 gives 0.5, so a placeholder with a target height of 60 grows to
            // 30, the content elevation halves and the split line reaches half opacity.
            float percent = Math.abs(verticalOffset) * 1f / mIvImg.getHeight();
            mStatusBar.getLayoutParams().height = (int) (statusBarHeight * percent);
            mStatusBar.requestLayout();
            // translationZ exists only from Lollipop on, so older devices skip the elevation
            // change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mLlContent.setTranslationZ(CommonUtils.getDimension(R.dimen.y8) * (1 - percent));
            mSplit.setAlpha(percent);
        });
    }

    /**
     * The value returned by the chain is not kept, hence the suppressed lint check.
     */
    @SuppressLint("CheckResult")
    private void loadEegScienceList() {
        // The emitter pushes the list from ArticleRepository.loadArticles(null) once; the first
        // handler swaps it into the adapter and the second only prints a failure's stack trace.
        f_2.a((h_2<List<ArticleBean>>) emitter ->
                emitter.onNext(ArticleRepository.loadArticles(null)))
                .a(RxLifecycleUtils.bindToLifecycle(DiscoveryFragment.this))
                .b(c.a.i.a_2.b())
                .a(a_2.a())
                .a((e_2<List<ArticleBean>>) beanList -> {
                            adapter.replaceData(beanList);
                        }, (e_2<Throwable>) throwable -> throwable.printStackTrace()
                );
    }

    /**
     * Quick consult and on-site service go through startFragment's login check, while the drug
     * library and the search box open directly.
     */
    @OnClick({R.id.ll_quick_consult, R.id.ll_drug_lib, R.id.ll_on_site_service, R.id.ll_content})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_quick_consult:
                startFragment(ConsultFragment.newInstance());
                break;
            case R.id.ll_drug_lib:
                mainFragment.openFragment(DrugLibFragment.newInstance(1));
                break;
            case R.id.ll_on_site_service:
                startFragment(OnSiteServiceFragment.newInstance());
                break;
            case R.id.ll_content:
                mainFragment.openFragment(DrugSearchFragment.newInstance(false));
                break;
        }
    }

    private void startFragment(SupportFragment fragment) {
        // Without a current user, the login activity starts instead and mLoginStarted records that
        // the login began here.
        if (PhoneUtils.getCurrentUser() == null) {
            LoginAndRegisterActivity.launch(getContext(), LoginAndRegisterActivity.class);
            mLoginStarted = true;
        } else {
            mainFragment.openFragment(fragment);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // On code 200, the host activity is finished if mLoginStarted is set, and the flag is
        // reset on every code-200 event either way.
        if (message.getCode() == 200) {
            if (mLoginStarted) {
                mActivity.finish();
            }

            mLoginStarted = false;
        }
    }
}
