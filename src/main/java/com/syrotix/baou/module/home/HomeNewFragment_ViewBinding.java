/*
 * Connects HomeNewFragment's view fields and click handling to an inflated layout, then undoes
 * both in unbind. The constructor fills each annotated field through Utils calls with the layout
 * id and a description string. It also attaches a DebouncingOnClickListener to seven views that
 * forwards every click to target.onClick. Each clickable view is kept in its own field so unbind
 * can detach its listener.
 */
package com.syrotix.baou.module.home;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.scrollview23.ObservableScrollView;

public class HomeNewFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Cleared at the start of unbind; a null here marks the bindings as already released.
   */
  private HomeNewFragment target;

  /**
   * One field per clickable view, held only so unbind can remove its listener.
   */
  private View cityClickView;
  private View hardwareCollectView;
  private View smartAnalysisView;
  private View medicalRecordView;
  private View drugManagerView;
  private View lookDrugStoreView;
  private View drugSearchView;

  @UiThread
  public HomeNewFragment_ViewBinding(HomeNewFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each call gets the root view, the id, a description naming the field and the expected class;
    // the result is stored directly on the fragment.
    target.scrollView = Utils.b(source, R.id.home_scrollView, "field 'scrollView'", ObservableScrollView.class);
    target.llHomeTitleBar = Utils.b(source, R.id.ll_home_titleBar, "field 'llHomeTitleBar'", ConstraintLayout.class);
    target.todayWeatherBg = Utils.b(source, R.id.today_weather_bg, "field 'todayWeatherBg'", ImageView.class);
    target.nowTemperature = Utils.b(source, R.id.now_temperature, "field 'nowTemperature'", TextView.class);
    target.todayWeather = Utils.b(source, R.id.today_weather, "field 'todayWeather'", TextView.class);
    target.updateTime = Utils.b(source, R.id.update_time, "field 'updateTime'", TextView.class);
    target.todayTemperature = Utils.b(source, R.id.today_temperature, "field 'todayTemperature'", TextView.class);
    target.todayHumidity = Utils.b(source, R.id.today_humidity, "field 'todayHumidity'", TextView.class);
    target.tomorrowTemperature = Utils.b(source, R.id.tomorrow_temperature, "field 'tomorrowTemperature'", TextView.class);
    target.tomorrowWeather = Utils.b(source, R.id.tomorrow_weather, "field 'tomorrowWeather'", ImageView.class);
    target.tip = Utils.b(source, R.id.tip, "field 'tip'", TextView.class);
    // The city view is both a bound field and a click target, so it is fetched once and reused for
    // the field, the stored reference and the listener.
    View view = Utils.findRequiredView(source, R.id.city, "field 'city' and method 'onClick'");
    target.city = Utils.c(view, R.id.city, "field 'city'", TextView.class);
    cityClickView = view;
    // Every listener passes the clicked view to target.onClick, where the switch on the view id
    // picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.progressBar = Utils.b(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.rvDrugList = Utils.b(source, R.id.rv_drugList, "field 'rvDrugList'", RecyclerView.class);
    target.llSearchCity = Utils.b(source, R.id.ll_search_city, "field 'llSearchCity'", LinearLayout.class);
    // These two fields are typed as plain View, so they are assigned without a class argument.
    target.viewStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'viewStatusBar'");
    target.barSplit = Utils.findRequiredView(source, R.id.view_bar_split, "field 'barSplit'");
    // The local view variable is reused for each click-only view; the stored field keeps the
    // reference after it is overwritten.
    view = Utils.findRequiredView(source, R.id.ll_hardware_collect, "method 'onClick'");
    hardwareCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_smart_analysis, "method 'onClick'");
    smartAnalysisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_medical_record, "method 'onClick'");
    medicalRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_drug_manager, "method 'onClick'");
    drugManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.look_drug_store, "method 'onClick'");
    lookDrugStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_drug_search, "method 'onClick'");
    drugSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }


  @Override
  public void unbind() {
    HomeNewFragment target = this.target;
    // Calling unbind a second time throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields stops the fragment from holding the old layout after unbind.
    target.scrollView = null;
    target.llHomeTitleBar = null;
    target.todayWeatherBg = null;
    target.nowTemperature = null;
    target.todayWeather = null;
    target.updateTime = null;
    target.todayTemperature = null;
    target.todayHumidity = null;
    target.tomorrowTemperature = null;
    target.tomorrowWeather = null;
    target.tip = null;
    target.city = null;
    target.progressBar = null;
    target.rvDrugList = null;
    target.llSearchCity = null;
    target.viewStatusBar = null;
    target.barSplit = null;

    // Each listener is removed before its reference is dropped, so the views no longer forward
    // clicks to the fragment.
    cityClickView.setOnClickListener(null);
    cityClickView = null;
    hardwareCollectView.setOnClickListener(null);
    hardwareCollectView = null;
    smartAnalysisView.setOnClickListener(null);
    smartAnalysisView = null;
    medicalRecordView.setOnClickListener(null);
    medicalRecordView = null;
    drugManagerView.setOnClickListener(null);
    drugManagerView = null;
    lookDrugStoreView.setOnClickListener(null);
    lookDrugStoreView = null;
    drugSearchView.setOnClickListener(null);
    drugSearchView = null;

    // The base class is unbound last, after this class has released its own fields.
    super.unbind();
  }
}
