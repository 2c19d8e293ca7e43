/*
 * Builds a landing screen inside a parent MainFragment, made of a collapsing header, an article
 * list and entry buttons that push other fragments through the parent. initView must run before
 * initListener, because the listeners use the adapter and mainFragment it sets. Articles are
 * loaded in initData through a reactive chain that emits the repository result and replaces the
 * adapter rows. One app-bar offset listener drives the status-bar placeholder, the content
 * elevation and the divider from a single collapse factor.
 */
package com.syrotix.baou.module.discovery.eeg;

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
import com.syrotix.baou.adapter.EegScienceAdapter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.StatusBarUtils;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.DividerHelper;
import com.syrotix.baou.helper.utils.ArticleRepository;
import com.syrotix.baou.helper.utils.RxLifecycleUtils;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.module.discovery.EegScienceDetailFragment;
import com.syrotix.baou.module.discovery.consultation.ConsultFragment;
import com.syrotix.baou.module.discovery.drugs.DrugSearchFragment;
import com.syrotix.baou.module.home.device.EntranceFragment;

import java.util.List;

/**
 * 脑电分析服务
 */
public class EegServiceFragment extends SupportFragment {
    /**
     * Measured once in initView; the offset listener scales it by the collapse factor.
     */
    private int statusBarHeight;
    private EegScienceAdapter adapter;

    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.iv_img)
    AppCompatImageView mIvImg;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.status_bar)
    View mStatusBar;
    @BindView(R.id.view_split)
    View mSplit;
    @BindView(R.id.ll_content)
    LinearLayout mLlContent;

    /**
     * Cast from getParentFragment in initView, which throws ClassCastException under any other
     * parent; every navigation handler here goes through it.
     */
    private MainFragment mainFragment;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
        mainFragment = (MainFragment) getParentFragment();
        statusBarHeight = StatusBarUtils.getStatusBarHeight((Context) mActivity);

        mRvList.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvList.setNestedScrollingEnabled(false);
        mRvList.setFocusableInTouchMode(false);
        mRvList.requestFocus();
        mRvList.addItemDecoration(DividerHelper.createDivider(mActivity));

        // Starts with null data; loadScienceArticles fills it.
        adapter = new EegScienceAdapter(mActivity, null, R.layout.item_eeg_science);
        mRvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadScienceArticles();
    }

    @Override
    protected void initListener() {
        // Each tapped article is passed to the detail fragment through the parent.
        adapter.setOnItemClickListener((holder, position, bean) -> mainFragment.startFragment(EegScienceDetailFragment.newInstance(bean)));
        // grows the status bar placeholder and fades in the divider as the header image collapses
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Worked example: with statusBarHeight 60, an image 400 px tall and verticalOffset
            // -200, factor is 0.5, so the placeholder becomes 30 px, translationZ is half the y8
            // dimension and the divider is half opaque; at offset -400 the values are 60 px, zero
            // elevation and full opacity.
            if (statusBarHeight >= 0) {
                float factor = Math.abs(verticalOffset) * 1.0F / mIvImg.getHeight();
                mStatusBar.getLayoutParams().height = (int) (statusBarHeight * factor);
                mStatusBar.requestLayout();
                // setTranslationZ exists only from API 21, so older devices skip the elevation
                // change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    mLlContent.setTranslationZ(CommonUtils.getDimension(R.dimen.y8) * (1 - factor));
                mSplit.setAlpha(factor);
            }
        });
    }

    /**
     * 获取脑电科普文章
     */
    private void loadScienceArticles() {
        // The emitter lambda calls ArticleRepository.getArticles(null) and emits the result. The
        // next calls pass the lifecycle binding and the two scheduler arguments. The last call
        // replaces the adapter rows on success or prints the stack trace on error.
        f_2.a((h_2<Object>) emitter -> emitter.onNext(ArticleRepository.getArticles(null)))
                .a(RxLifecycleUtils.bindToLifecycle(this))
                .b(c.a.i.a_2.b())
                .a(a_2.a())
                .a((e_2<List>) list -> adapter.replaceData(list), (e_2<Throwable>) throwable -> throwable.printStackTrace());

    }

    @OnClick(R.id.ll_content)
    public void search() {
        // The false argument is passed to the search fragment's factory as is.
        mainFragment.startFragment(DrugSearchFragment.newInstance(false));
    }

    @OnClick(R.id.ll_eeg_file)
    public void toEegFilePage() {
    }

    @OnClick(R.id.ll_eeg_report)
    public void toEegReportPage() {
    }

    @OnClick(R.id.ll_eeg)
    public void toPage() {
        // Like the other handlers, this creates a new fragment and starts it through the parent
        // rather than this fragment's own manager.
        mainFragment.startFragment(EntranceFragment.newInstance());
    }

    @OnClick(R.id.ll_on_site_service)
    public void toOnSiteServicePage() {
        mainFragment.startFragment(OnSiteServiceFragment.newInstance());
    }

    @OnClick(R.id.tv_consult)
    public void consultImmediately() {
        mainFragment.startFragment(ConsultFragment.newInstance());
    }
}
