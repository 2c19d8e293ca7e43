/*
 * Drives a home screen that shows a short drug list and a weather card. On setup it asks the
 * presenter for drugs, which come back in onDrugListLoaded and fill the adapter. It fills the
 * weather card from values stored in WeatherUtils, or starts a location request when no city is
 * stored. A location fix is kept in the location field and posted to the handler as message 3,
 * which requests forecast data; that reply is posted as message 1 and starts the live request,
 * whose reply is posted as message 2. Clicks open other screens through the parent MainFragment,
 * some only after a login check.
 */
package com.syrotix.baou.module.home;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.network.http.model.HttpResponse;
import com.google.gson.Gson;
import com.syrotix.baou.R;
import com.syrotix.baou.core.event.EventMessage;
import com.syrotix.baou.core.mvp.contract.DrugSearchContract;
import com.syrotix.baou.core.mvp.presenter.DrugSearchPresenter;
import com.syrotix.baou.adapter.DrugLibAdapter;
import com.syrotix.baou.bean.NowWeather;
import com.syrotix.baou.bean.WeatherBean;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.helper.utils.PhoneUtils;
import com.syrotix.baou.helper.utils.StatusBarUtils;
import com.syrotix.baou.helper.utils.DateUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.WeatherUtils;
import com.syrotix.baou.helper.utils.DividerHelper;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.DrugLibResponse;
import com.syrotix.baou.module.discovery.drugs.DrugDetailFragment;
import com.syrotix.baou.module.discovery.drugs.DrugLibFragment;
import com.syrotix.baou.module.discovery.drugs.DrugSearchFragment;
import com.syrotix.baou.module.home.course.NewCourseRecordFragment;
import com.syrotix.baou.module.home.device.EntranceFragment;
import com.syrotix.baou.module.home.prescriptions.PrescriptionsFragment;
import com.syrotix.baou.module.home.smart.IntelligentInterpretationFragment;
import com.syrotix.baou.module.user.LoginAndRegisterActivity;
import com.syrotix.baou.widget.scrollview23.ObservableScrollView;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As View2 it receives drug-list and dictionary results from the presenter; as
 * AMapLocationListener it receives location results in onLocationChanged.
 */
public class HomeNewFragment extends SupportFragment<DrugSearchContract.Presenter> implements DrugSearchContract.View2, AMapLocationListener {

    /**
     * These view fields are assigned by HomeNewFragment_ViewBinding and set back to null in its
     * unbind, so they can only be used between those two points.
     */
    @BindView(R.id.home_scrollView)
    ObservableScrollView scrollView;

    @BindView(R.id.ll_home_titleBar)
    ConstraintLayout llHomeTitleBar;

    @BindView(R.id.today_weather_bg)
    ImageView todayWeatherBg;

    @BindView(R.id.now_temperature)
    TextView nowTemperature;

    @BindView(R.id.today_weather)
    TextView todayWeather;

    @BindView(R.id.update_time)
    TextView updateTime;

    @BindView(R.id.today_temperature)
    TextView todayTemperature;

    @BindView(R.id.today_humidity)
    TextView todayHumidity;

    @BindView(R.id.tomorrow_temperature)
    TextView tomorrowTemperature;

    @BindView(R.id.tomorrow_weather)
    ImageView tomorrowWeather;

    @BindView(R.id.tip)
    TextView tip;

    @BindView(R.id.city)
    TextView city;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.rv_drugList)
    RecyclerView rvDrugList;

    @BindView(R.id.ll_search_city)
    LinearLayout llSearchCity;

    @BindView(R.id.view_status_bar)
    View viewStatusBar;

    @BindView(R.id.view_bar_split)
    View barSplit;

    //drug
    private DrugLibAdapter drugLibAdapter;

    //定位
    private AMapLocation location;

    //实时
    private NowWeather liveWeather;

    //预报
    private WeatherBean forecastWeather;

    /**
     * Kept from initView, where it sets the height of the status-bar placeholder and the top
     * padding of the search row.
     */
    private int statusBarHeight;


    /**
     * The network and location callbacks write the shared fields location, forecastWeather and
     * liveWeather, then post a message here; the view updates happen in this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // forecastWeather is assigned in requestWeather just before message 1 is sent.
                    showForecast(forecastWeather);
                    break;
                case 2:
                    // A response without getLives() entries shows no live weather. The
                    // field is assigned before message 2 is sent, so it is set by the time it is
                    // read here.
                    NowWeather.LivesBean liveBean = liveWeather.getLives() == null || liveWeather.getLives().isEmpty() ? null : liveWeather.getLives().get(0);
                    showLiveWeather(liveBean);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 3:
                    // Starts the weather chain with the "all" request; its reply then triggers the
                    // "base" request for the same location.
                    requestWeather("YOUR_AMAP_WEB_KEY",location.l(),"all");
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    @Override
    protected void createPresenter() {
        // initView calls presenter.loadDrugList, so the presenter has to exist before that runs.
        presenter = new DrugSearchPresenter(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {

        // The reply arrives in onDrugListLoaded, which hands the rows to drugLibAdapter; the
        // adapter itself is created at the end of this method.
        presenter.loadDrugList(0L, null, 0, 3, false);

        statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        // Example: with a 72 px status bar, the placeholder view becomes 72 px tall and the search
        // row gets 72 px of top padding, so neither sits under the status bar.
        viewStatusBar.getLayoutParams().height = statusBarHeight;
        llSearchCity.setPadding((int) CommonUtils.getDimension(R.dimen.x20), statusBarHeight, 0, 0);

        // All later navigation goes through this parent; it must be a MainFragment or the cast
        // throws ClassCastException.
        mainFragment = (MainFragment) getParentFragment();

        if (!"".equals(WeatherUtils.getCity(context))){
            city.setText(WeatherUtils.getCity(context));
            // substring(11,16) takes the HH:mm part of a report time shaped like "yyyy-MM-dd
            // HH:mm:ss", so the stored time needs at least 16 characters.
            updateTime.setText("更新于：" +WeatherUtils.getReportTime(context).substring(11,16));
            todayWeather.setText(WeatherUtils.getWeather(context));
            nowTemperature.setText(WeatherUtils.getTemperature(context) +"°");
            // Temperatures are shown night first, then day, as "night/day°".
            todayTemperature.setText(WeatherUtils.getTodayNightTemp(context) + "/" + WeatherUtils.getTodayDayTemp(context) + "°");
            todayHumidity.setText("空气湿度：" + WeatherUtils.getHumidity(context)+"%");
            updateDayNightBackground(WeatherUtils.getWeather(context),WeatherUtils.getReportTime(context));
            tomorrowTemperature.setText(WeatherUtils.getTomorrowNightTemp(context) + "/" + WeatherUtils.getTomorrowDayTemp(context) + "°");
            updateTomorrowIcon(WeatherUtils.getTomorrowWeather(context));
        }else {
            requestLocation();
        }

        //当前时间
        Long now = System.currentTimeMillis();
        DateUtils.format(now,"yyyy-MM-dd HH:mm");

        // The cache counts as fresh only within the same clock hour of the same day: when the cached
        // date and hour differ from the current ones, weather is fetched again. When no city is cached, this can start
        // a second location request beside the one above.
        if (CommonUtils.isNotEmpty(WeatherUtils.getReportTime(context))) {
            // Both sides are cut to 13 characters, "yyyy-MM-dd HH". Example: a stored HH of 09
            // against a current HH of 10 differ, so weather is fetched again even if only a few
            // minutes have passed.
            if (!WeatherUtils.getReportTime(context).substring(0, 13).equals(DateUtils.format(now, "yyyy-MM-dd HH:mm").substring(0, 13))) {
                requestLocation();
            }
        }
        rvDrugList.setLayoutManager(new LinearLayoutManager(context));
        rvDrugList.addItemDecoration(DividerHelper.createDivider(context));
        // Starts with null data; rows are supplied later through setData in onDrugListLoaded.
        drugLibAdapter = new DrugLibAdapter(context,null,R.layout.item_drug_lib);
        rvDrugList.setAdapter(drugLibAdapter);

    }

    @Override
    protected void initListener() {
        //透明
        scrollView.setScrollViewListener((scrollView, x, y, oldx, oldy) -> {
            System.out.println("-----" + y);
            if (getToolbar() != null) {
                // Alpha is (toolbar height − y) / toolbar height. Example: height 100 and y 40
                // gives 60/100 = 0.6; y 0 gives 1; any y at or past 100 gives 0 or a negative
                // value.
                float alpha = (getToolbar().getHeight() - y);
                llHomeTitleBar.setAlpha( alpha /getToolbar().getHeight());
            }
        });

        drugLibAdapter.setOnItemClickListener((viewHolder, position, drugData) -> {
            // drugId is a String parsed with Integer.parseInt, so a non-numeric id throws
            // NumberFormatException.
            mainFragment.startFragment(DrugDetailFragment.newInstance(Integer.parseInt(drugData.getDrug().getDrugId())));
        });

    }

    @Override
    protected boolean isEventBusEnabled() {
        // Enables delivery of EventMessage to onEvent.
        return true;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @OnClick({R.id.city,R.id.ll_hardware_collect,R.id.ll_smart_analysis,R.id.ll_medical_record,R.id.ll_drug_manager,R.id.look_drug_store
    ,R.id.ll_home_drug_search})
    public void onClick(View view) {
        // Tapping the city starts a fresh location request. Smart analysis, medical record and
        // drug manager go through openFragment and its login check; the hardware, drug-store and
        // search entries open directly.
        switch (view.getId()) {
            //搜索定位城市
            case R.id.city:
                requestLocation();
                break;
            case R.id.ll_hardware_collect:
                //设备入口页
                mainFragment.startFragment(EntranceFragment.newInstance());
                break;
            case R.id.ll_smart_analysis:
                //智能解读
                openFragment(new IntelligentInterpretationFragment());
                break;
            case R.id.ll_medical_record:
                //病历
                openFragment(new NewCourseRecordFragment());
                break;
            case R.id.ll_drug_manager:
                //用药管理
                openFragment(PrescriptionsFragment.newInstance(0));
                break;
            case R.id.look_drug_store:
            //查看药材库
                mainFragment.startFragment(DrugLibFragment.newInstance(1));
                break;
            case R.id.ll_home_drug_search:
                mainFragment.startFragment(DrugSearchFragment.newInstance(false));
                break;
                default:
                    break;
        }
    }

    private void openFragment(SupportFragment fragment){
        // With no logged-in user, the login screen is launched and the requested fragment is
        // dropped rather than opened afterwards; goToLogin records that the login started from
        // here.
        if(PhoneUtils.getLoginUser() == null){
            LoginAndRegisterActivity.launch(getContext(),LoginAndRegisterActivity.class);
            goToLogin = true;
        }else {
            mainFragment.startFragment(fragment);
        }
    }

    /**
     * Required by View2; dictionary results are not used on this screen.
     */
    @Override
    public void onDictionaryLoaded(BaseResponse<DictionaryListResponse> result, String arg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // Only events with code 200 act here. The activity is finished only when this fragment
        // started the login; the flag is cleared on every code-200 event either way.
        if (message.getCode() == 200) {
            if (goToLogin) {
                activity.finish();
            }
            goToLogin = false;
        }
    }

    /**
     * 请求天气
     */
    private void requestWeather(String key, String adcode, String extensions) {
        // The key, adcode and extensions are joined into the query string without encoding. An
        // "all" reply is parsed as WeatherBean and posted as 1, then a "base" request follows
        // using location.l() rather than the adcode argument. Any other extensions value is parsed
        // as NowWeather and posted as 2.
        new FinalHttp().a("http://restapi.amap.com/v3/weather/weatherInfo?key=" + key + "&city=" + adcode + "&extensions=" + extensions, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if ("all".equals(extensions)){
                    forecastWeather = new Gson().fromJson(result, WeatherBean.class);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    requestWeather(key,location.l(),"base");
                }else {
                    liveWeather = new Gson().fromJson(result, NowWeather.class);
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                // Either request failing hides the progress bar; whatever the card already shows
                // stays as it is.
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    //显示预报天气
    @SuppressLint("SetTextI18n")
    private void showForecast(WeatherBean forecastWeather) {
        if (forecastWeather != null) {
            // Casts index 0 is read as today and index 1 as tomorrow, so the first forecast needs
            // at least two casts.
            WeatherBean.ForecastsBean.CastsBean todayWeath = forecastWeather.getForecasts().get(0).getCasts().get(0);
            todayTemperature.setText(todayWeath.getNighttemp() + "/" + todayWeath.getDaytemp() + "°");
            WeatherBean.ForecastsBean.CastsBean weathBean = forecastWeather.getForecasts().get(0).getCasts().get(1);
            tomorrowTemperature.setText(weathBean.getNighttemp() + "/" + weathBean.getDaytemp() + "°");
            // Stores the forecast so the next initView can fill the card from WeatherUtils without
            // a request.
            WeatherUtils.saveForecast(context, todayWeath.getNighttemp(), todayWeath.getDaytemp(), weathBean.getNighttemp(), weathBean.getDaytemp(), weathBean.getDayweather());
            updateTomorrowIcon(weathBean.getDayweather());
        }
    }

    //显示实时天气
    @SuppressLint("SetTextI18n")
    private void showLiveWeather(NowWeather.LivesBean liveBean) {
        // A null bean, which the handler passes for empty lives, leaves the card unchanged.
        if (liveBean != null) {
            city.setText(liveBean.getCity());
            nowTemperature.setText(liveBean.getTemperature()+"°");
            todayWeather.setText(liveBean.getWeather());
            todayHumidity.setText("空气湿度：" + liveBean.getHumidity() + "%");
            updateTime.setText("更新于：" + liveBean.getReporttime().substring(11,16));
            //修改背景
            updateDayNightBackground(liveBean.getWeather(), liveBean.getReporttime());
        }
    }

    //修改背景
    private void updateDayNightBackground(String weather, String time) {
        // The hour is characters 11–12 of the report time. Hours 5 to 17 count as day: "…
        // 17:30:00" gives 17, day; 18 and 04 give night.
        int local = Integer.parseInt(time.substring(11, 13));
        //白天
        if (local < 18 && local >= 5) {
            // Exact names are matched with equals, while the thunder and fog checks use contains,
            // so any text holding those characters matches. Order matters, because the thunder
            // check runs before haze and fog. Weather with no match leaves the previous background
            // in place.
            if ("晴".equals(weather)) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_day_sunny);
            } else if ("多云".equals(weather)) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_day_cloudy);
            } else if ("阴".equals(weather)) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_day_overcast);
            } else if ("小雨".equals(weather)) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_day_light_rain);
            } else if ("大雨".equals(weather) || "中雨".equals(weather) || "阵雨".equals(weather)) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_day_heavy_rain);
            } else if ("小雪".equals(weather)) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_day_light_snow);
            } else if ("大雪".equals(weather) || "中雪".equals(weather)) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_day_heavy_snow);
            } else if (weather.contains("雷")) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_day_thunder_shower);
            } else if ("霾".equals(weather)) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_day_mai);
            } else if (weather.contains("雾")) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_day_fog);
            }

        } else {
            // The night branch has fewer cases than the day branch, so snow, haze and fog at night
            // keep whatever background was set before.
            if ("晴".equals(weather)) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_night_sunny);
            } else if ("多云".equals(weather)) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_night_cloudy);
            } else if ("阴".equals(weather)) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_night_overcast);
            } else if ("小雨".equals(weather)) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_night_light_rain);
            } else if ("大雨".equals(weather) || "中雨".equals(weather) || "阵雨".equals(weather)) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_night_heavy_rain);
            } else if (weather.contains("雷")) {
                todayWeatherBg.setBackgroundResource(R.drawable.img_night_thunder_shower);
            }
        }
    }

    /**
     * 更新明天的天气图标
     */
    private void updateTomorrowIcon(String weather) {
        // There is no fallback: unmatched weather keeps the previous icon. Unlike the background,
        // fog is checked here before haze and thunder.
        if ("晴".equals(weather)) {
            tomorrowWeather.setImageResource(R.drawable.ic_qing);
        } else if ("多云".equals(weather)) {
            tomorrowWeather.setImageResource(R.drawable.ic_duoyun);
        } else if ("阴".equals(weather)) {
            tomorrowWeather.setImageResource(R.drawable.ic_ying);
        } else if ("小雨".equals(weather)) {
            tomorrowWeather.setImageResource(R.drawable.ic_xiaoyu);
        } else if ("中雨".equals(weather)) {
            tomorrowWeather.setImageResource(R.drawable.ic_zhongyu);
        } else if ("大雨".equals(weather)) {
            tomorrowWeather.setImageResource(R.drawable.ic_dayu);
        } else if ("小雪".equals(weather)) {
            tomorrowWeather.setImageResource(R.drawable.ic_xiaoxue);
        } else if ("中雪".equals(weather)) {
            tomorrowWeather.setImageResource(R.drawable.ic_zhongxue);
        } else if ("大雪".equals(weather)) {
            tomorrowWeather.setImageResource(R.drawable.ic_daxue);
        } else if (weather.contains("雾")) {
            tomorrowWeather.setImageResource(R.drawable.ic_wu);
        } else if ("霾".equals(weather)) {
            tomorrowWeather.setImageResource(R.drawable.ic_mai);
        } else if (weather.contains("雷")) {
            tomorrowWeather.setImageResource(R.drawable.ic_leizhengyu);
        }

    }

    //高德地图定位
    private void requestLocation() {
        // Every call creates a new client with this fragment as listener, so each tap on the city,
        // and each call from initView, produces its own onLocationChanged callback.
        progressBar.setVisibility(View.VISIBLE);
        // 初始化定位
        AMapLocationClient mLocationClient = new AMapLocationClient(CommonUtils.getContext());
        // 初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 设置定位回调监听
        mLocationClient.a(this);

        // Uses Battery_Saving mode; the option object is passed to setLocationOption before the
        // client is started.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.a(true);
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.a();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // When c() returns 0, the fix is stored for the handler and requestWeather, which both
        // read location.l().
        if (aMapLocation.c() == 0) {
            location = aMapLocation;
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        } else {
            progressBar.setVisibility(View.GONE);
            Log.e("AmapError", "location Error, ErrCode:"
                    + aMapLocation.c() + ", errInfo:"
                    + aMapLocation.d());
            // c() values up to 4 show one toast and 12 shows another; any other value is only
            // logged.
            if (aMapLocation.c() <= 4) {
                ToastUtils.show("网络未连接");
            } else if (aMapLocation.c() == 12) {
                ToastUtils.show("请打开GPS定位");
            }
        }
    }


    /**
     * Assigned in initView from getParentFragment and used for all navigation.
     */
    private MainFragment mainFragment;

    @Override
    public void onDrugListLoaded(HttpResponse<BaseResponse<DrugLibResponse>> result, boolean isRefresh) {
        BaseResponse<DrugLibResponse> baseResponse = result.getBody();
        // Only code 200 updates the list; any other code leaves the adapter's current rows
        // unchanged.
        if (baseResponse.getCode() == 200) {
            List<DrugLibResponse.RowsBean> datas = baseResponse.getData().getRows();
            drugLibAdapter.setData(datas);
        }
    }
}
