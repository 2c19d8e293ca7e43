/*
 * Drives the home tab: it fills a recommended-drug list from one network request, shows a weather
 * card from LocationWeatherHelper, fades the title bar and a status-bar strip as the page scrolls,
 * and turns tile clicks into fragments shown through the parent MainFragment's showTabFragment.
 * initView creates drugAdapter and reads mainFragment, so it must run before initListener2 and
 * before any click or event handler that uses them. The weather helper is created once and then
 * re-attached to the fragment lifecycle on each refresh. A first-use guide is shown over four tile
 * images, and isGuideShowing lets other code ask about it.
 */
package com.syrotix.baou.module.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.DrugLibAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.WeatherUseful;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.ext.event.PrescriptionEvent;
import com.syrotix.baou.helper.LocationWeatherHelper;
import com.syrotix.baou.helper.LoginHoldLauncher;
import com.syrotix.baou.helper.StatusBarUtil;
import com.syrotix.baou.helper.permission.PermissionCallback;
import com.syrotix.baou.helper.permission.PermissionHelper;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DividerFactory;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.model.response.DrugLibResponse;
import com.syrotix.baou.module.home.course.CourseRecordFragment;
import com.syrotix.baou.module.home.drugs.DrugApi;
import com.syrotix.baou.module.home.drugs.DrugDetailFragment;
import com.syrotix.baou.module.home.drugs.DrugLibFragment;
import com.syrotix.baou.module.home.drugs.DrugSearchFragment;
import com.syrotix.baou.module.home.eeg.OnSiteServiceFragment;
import com.syrotix.baou.module.home.prescriptions.PrescriptionsFragment;
import com.syrotix.baou.module.home.smart.ClassificationFragment;
import com.syrotix.baou.widget.scrollview23.ObservableScrollView;
import com.teldadex.libs.neuroguide.GuideFactory;
import com.teldadex.libs.neuroguide.core.GuideBuilder;
import com.teldadex.libs.neuroguide.core.GuideNavigator;
import com.tencent.bugly.crashreport.CrashReport;

import neu.common.wrapper.http.ApiClient;
import neu.common.wrapper.statusbar.ImmersiveStatusBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends SupportFragment {

    @BindView(R.id.home_scrollView)
    ObservableScrollView scrollView;
    @BindView(R.id.ll_home_titleBar)
    ConstraintLayout llHomeTitleBar;
    @BindView(R.id.rv_drugList)
    RecyclerView rvDrugList;

    @BindView(R.id.ll_search_city)
    LinearLayout llSearchCity;
    @BindView(R.id.city)
    TextView mCityTv;
    /**
     * The four tile images from here to mManagerTv are used only in initGuide, as anchors for the
     * guide's circle highlights.
     */
    @BindView(R.id.img_device)
    AppCompatImageView mEegTv;
    @BindView(R.id.img_smart)
    AppCompatImageView mAnalysisTv;
    @BindView(R.id.img_record)
    AppCompatImageView mRecordTv;  //记录
    @BindView(R.id.img_drug)
    AppCompatImageView mManagerTv;
    /**
     * Shown by the helper's onSubscribed callback and hidden by onFinished, so it brackets each
     * location and weather request.
     */
    @BindView(R.id.progress_bar)
    ProgressBar mCityProgressBar;
    @BindView(R.id.today_weather_bg)
    ImageView mNowWeatherIv;
    @BindView(R.id.update_time)
    TextView mUpdateTimeTv;
    @BindView(R.id.now_temperature)
    TextView mNowTemperatureTv;
    @BindView(R.id.today_weather)
    TextView mNowWeatherTv;
    @BindView(R.id.today_temperature_range)
    TextView mNowTemperatureRangeTv;
    @BindView(R.id.today_humidity)
    TextView mNowHumidityTv;
    @BindView(R.id.tomorrow_temperature)
    TextView mTomorrowTemperatureTv;
    @BindView(R.id.tomorrow_weather)
    ImageView mTomorrowWeatherIv;

    /**
     * Starts fully transparent, is given the status bar's height in initView, and has its alpha
     * set by the scroll listener.
     */
    @BindView(R.id.system_bar_bg)
    View systemBarBg;          //系统bar背景


    /**
     * The parent fragment, cast in initView; every navigation from this screen goes through its
     * showTabFragment, so it stays null until initView has run.
     */
    private MainFragment mainFragment;
    /**
     * Created lazily on the first initLocationWeather call and then reused; it receives events as
     * a lifecycle observer of this fragment.
     */
    private LocationWeatherHelper locationWeatherHelper;
    private DrugLibAdapter drugAdapter;

    /**
     * Kept from initGuide's show() call; isGuideShowing reads it.
     */
    private GuideNavigator guideNavigator;

    @Override
    protected void initView() {

        // Transparent at the top of the page; the scroll listener raises the alpha as the user
        // scrolls down.
        systemBarBg.setAlpha(0f);

        // The request is asynchronous, and its callback writes to drugAdapter, which is only
        // assigned near the end of this method.
        loadRecommendedDrugs();

        initGuide();

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);

        // Top padding equal to the status bar height pushes the city row below the system bar.
        llSearchCity.setPadding((int) AppResources.getDimen(R.dimen.px20), statusBarHeight, 0, 0);
        // The strip behind the status bar gets exactly the status bar's height, with a
        // wrap-content width.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, statusBarHeight);
        systemBarBg.setLayoutParams(layoutParams);

        // Throws ClassCastException if this fragment is hosted by anything other than a
        // MainFragment.
        mainFragment = (MainFragment) getParentFragment();

        initLocationWeather();

        rvDrugList.setLayoutManager(new LinearLayoutManager(context));
        rvDrugList.addItemDecoration(DividerFactory.createDivider(context));
        // Starts with no data; loadRecommendedDrugs later fills it with replaceAll.
        drugAdapter = new DrugLibAdapter(context, null, R.layout.item_drug_lib);
        rvDrugList.setAdapter(drugAdapter);
    }

    private void loadRecommendedDrugs() {
        // Requests the drug list with fixed arguments and replaces the adapter's rows only when
        // the response code is 200.
        ApiClient.getInstance().create(DrugApi.class)
                .getDrugList(0l, null, 0, 3)
                .enqueue(new Callback<ApiResponse<DrugLibResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<DrugLibResponse>> call, @NonNull Response<ApiResponse<DrugLibResponse>> response) {
                        // Retrofit leaves body() null for unsuccessful HTTP responses, so this
                        // branch covers server errors as well as an empty body, and shows an error
                        // toast.
                        if (response.body() == null) {
                            ToastUtils.showError("网络连接失败，请连接网络");
                        } else {
                            // Any non-200 code in the body is ignored, and the list keeps whatever
                            // it already showed.
                            if (response.body().getCode() == 200) {
                                drugAdapter.replaceAll(response.body().getData().getRows());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<DrugLibResponse>> call, @NonNull Throwable t) {

                    }
                });
    }

    private void initGuide() {
        // Four circle highlights of radius 20 over the tile images, with one page layout whose
        // next and dismiss views are given by id.
        GuideBuilder builder = new GuideBuilder()
                .addCircleHighlight(mEegTv, 20)
                .addCircleHighlight(mAnalysisTv, 20)
                .addCircleHighlight(mRecordTv, 20)
                .addCircleHighlight(mManagerTv, 20)
                .setLayoutRes(R.layout.view_guide_home_page1)
                .setFirstViewId(R.id.iv_guide_next)
                .setSecondViewId(R.id.iv_guide_dismiss);

        // The guide is created under the key "home" with alwaysShow(false); show() returns the
        // navigator that isGuideShowing checks.
        guideNavigator = GuideFactory.instance.create(this,"home")
                .alwaysShow(false)
                .addPage(builder)
                .show();
    }

    public boolean isGuideShowing() {
        // False both before initGuide has run and once the guide is no longer showing.
        return (guideNavigator != null && guideNavigator.isShowing());
    }

    @Override
    protected void initListener2() {
        scrollView.setScrollViewListener((view, x, y, oldx, oldy) -> {
            // Nothing is faded while getTitleBar() returns null.
            if (getTitleBar() != null) {
                // Works out to y / D, where D is the px520 dimension: with D = 520 and y = 260 the
                // alpha is 0.5, at y = 0 it is 0, and for y above D it goes past 1 because nothing
                // clamps it here.
                float systemBarAlpha = 1 - ((AppResources.getDimen(R.dimen.px520) - y) / AppResources.getDimen(R.dimen.px520));
                // Title bar alpha is (H - y) / H for title bar height H: with H = 100 and y = 25
                // it is 0.75, and it reaches 0 at y = H and goes negative beyond.
                float titleBarRemaining = getTitleBar().getHeight() - y * 1f;
                llHomeTitleBar.setAlpha(titleBarRemaining / getTitleBar().getHeight());
                //系统bar背景
                systemBarBg.setAlpha(systemBarAlpha);
            }
        });
        drugAdapter.setOnItemClickListener((BaseViewHolder holder, int position, DrugLibResponse.RowsBean bean) -> {
            // Integer.parseInt throws NumberFormatException if the drug id string is not a plain
            // integer.
            mainFragment.showTabFragment(DrugDetailFragment.newInstance(Integer.parseInt(bean.getDrug().getDrugId())));
        });
    }

    /**
     * Wired to these seven views by HomeFragment_ViewBinding; each case passes a fragment class to
     * LoginHoldLauncher and shows the resulting fragment in its callback.
     */
    @OnClick({R.id.ll_drug_manager, R.id.ll_electrical_inspection, R.id.ll_home_drug_search,
            R.id.ll_medical_record, R.id.ll_search_city, R.id.ll_smart_analysis
    ,R.id.look_drug_store})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_drug_manager: // 用药管理
                LoginHoldLauncher.with(HomeFragment.this)
                        .startActivity(PrescriptionsFragment.class)
                        .startWithCallback((Class fClass, Intent intent) -> {
                            // newInstance may return null, so arguments are set and the fragment
                            // is shown only when it is non-null.
                            PrescriptionsFragment newInstance = LoginHoldLauncher.newInstance(fClass);
                            Bundle bundle = new Bundle();
                            // This branch passes mode 0 and the drug-store branch below passes
                            // mode 1.
                            bundle.putInt("mode",0);
                            if(newInstance != null) {
                                newInstance.setArguments(bundle);
                                mainFragment.showTabFragment(newInstance);
                            }
                        });
                break;
            case R.id.look_drug_store:// 查看药房
                LoginHoldLauncher.with(HomeFragment.this)
                        .startActivity(DrugLibFragment.class)
                        .startWithCallback((Class fClass, Intent intent) -> {
                            DrugLibFragment newInstance = LoginHoldLauncher.newInstance(fClass);
                            Bundle bundle = new Bundle();
                            bundle.putInt("mode", 1);
                            if(newInstance != null) {
                                newInstance.setArguments(bundle);
                                mainFragment.showTabFragment(newInstance);
                            }
                        });
                break;
            case R.id.ll_electrical_inspection:
                LoginHoldLauncher.with(HomeFragment.this)
                        .startActivity(OnSiteServiceFragment.class)
                        .startWithCallback((Class fClass, Intent intent) -> {
                            mainFragment.showTabFragment(LoginHoldLauncher.newInstance(fClass));
                        });
                break;
            case R.id.ll_medical_record: // 病例库
                LoginHoldLauncher.with(HomeFragment.this)
                        .startActivity(CourseRecordFragment.class)
                        .startWithCallback((Class fClass, Intent intent) -> {
                            mainFragment.showTabFragment(LoginHoldLauncher.newInstance(fClass));
                        });

                break;
            case R.id.ll_home_drug_search: // 药品搜索
                LoginHoldLauncher.with(HomeFragment.this)
                        .startActivity(DrugSearchFragment.class)
                        .startWithCallback((Class fClass, Intent intent) -> {
                            // Ignores fClass and builds the search fragment through its own
                            // factory with false.
                            mainFragment.showTabFragment(DrugSearchFragment.newInstance(false));
                        });
                break;
            case R.id.ll_smart_analysis:
                LoginHoldLauncher.with(HomeFragment.this)
                        .startActivity(ClassificationFragment.class)
                        .startWithCallback((Class fClass, Intent intent) -> {
                            mainFragment.showTabFragment(LoginHoldLauncher.newInstance(fClass));
                        });
                break;
            case R.id.ll_search_city:
                // The city row doubles as a refresh button that runs the whole locate-and-fetch
                // cycle again.
                initLocationWeather();
                break;
        }
    }

    /**
     * The helper and its listener are created only once. Repeat calls from the city row keep them;
     * the helper is registered afresh, so it locates and asks for the weather again.
     */
    private void initLocationWeather() {
        if (locationWeatherHelper == null) {
            locationWeatherHelper = new LocationWeatherHelper(context);
            locationWeatherHelper.setListener(new LocationWeatherHelper.WeatherCallback() {

                @Override
                public void onSubscribed() {
                    showViews(mCityProgressBar);
                }

                @Override
                public void onWeatherUpdated(final WeatherUseful weather) {
                    // Errors while filling the views are reported through Bugly's
                    // postCatchedException and printed, not rethrown, so a bad weather object
                    // leaves the card partly updated.
                    try {
                        mCityTv.setText(weather.getCity());
                        mUpdateTimeTv.setText(weather.getUpdateTime());
                        mNowTemperatureTv.setText(weather.getNowTemperature());
                        mNowWeatherTv.setText(weather.getNowWeatherName());
                        mNowTemperatureRangeTv.setText(weather.getNowTemperatureRange());
                        mNowHumidityTv.setText(weather.getNowHumidity());
                        mTomorrowTemperatureTv.setText(weather.getTowTemperature());
                        // Both branches load the same level-list drawable, set its level to the
                        // weather image code so that getCurrent() returns the matching layer, and
                        // then fade that layer into mNowWeatherIv over 500 ms, falling back to the
                        // sunny image on error.
                        if (ImmersiveStatusBar.instance.isSupportStatusBarTextColor()) {
                            Glide.with(context)
                                    .asDrawable()
                                    .load(R.drawable.level_weather_bg_day)
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            // This callback runs later, outside the surrounding
                                            // try, so a resource that is not a LevelListDrawable
                                            // would throw here without being reported.
                                            LevelListDrawable levelListDrawable = (LevelListDrawable) resource;
                                            levelListDrawable.setLevel(weather.getNowWeatherImage());
                                            Glide.with(context)
                                                    .load(levelListDrawable.getCurrent())
                                                    .apply(new RequestOptions().error(R.drawable.img_weather_day_sunny))
                                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                                    .into(mNowWeatherIv);
                                        }
                                    });
                        } else {
                            Glide.with(context)
                                    .asDrawable()
                                    .load(R.drawable.level_weather_bg_day)
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            LevelListDrawable levelListDrawable = (LevelListDrawable) resource;
                                            levelListDrawable.setLevel(weather.getNowWeatherImage());
                                            Glide.with(context)
                                                    .load(levelListDrawable.getCurrent())
                                                    .apply(new RequestOptions().error(R.drawable.img_weather_day_sunny))
                                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                                    .into(mNowWeatherIv);
                                        }
                                    });
                        }
                        // The level-list resource must be set before setImageLevel, which then
                        // picks tomorrow's icon by its code.
                        mTomorrowWeatherIv.setImageResource(R.drawable.level_weather_icon);
                        mTomorrowWeatherIv.setImageLevel(weather.getTowWeatherImage());
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {
                    hideViews(mCityProgressBar);
                }
            });
        }

        // Removing the observer first means the addObserver below registers it afresh, so the
        // lifecycle brings it up to the current state again rather than skipping a repeated add.
        getLifecycle().removeObserver(locationWeatherHelper);
        // The observer is added whether the permission is granted or denied, so the weather
        // request goes ahead either way; the activity must be a FragmentActivity for this cast.
        new PermissionHelper().requestPermissions((FragmentActivity) activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                getLifecycle().addObserver(locationWeatherHelper);
            }

            @Override
            public void onDenied() {
                getLifecycle().addObserver(locationWeatherHelper);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrescriptionEvent event) {
        if (event.getCode() == 66) {
            mainFragment.showTabFragment(OnSiteServiceFragment.newInstance(event.getMessage()));
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    protected boolean isLazyLoad() {
        return false;
    }

}
