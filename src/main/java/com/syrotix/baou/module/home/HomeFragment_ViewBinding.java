/*
 * Connects HomeFragment's annotated fields to views in the inflated layout and routes seven click
 * targets to target.onClick. The constructor looks each view up by id; findRequiredView and the
 * typed lookups throw IllegalStateException when an id is missing or has the wrong type, so the
 * layout must contain all of them. The click views are kept in fields so that unbind can detach
 * their listeners, then clear every field on both objects. unbind can run only once, because it
 * nulls target and then checks for that null.
 */
package com.syrotix.baou.module.home;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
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

public class HomeFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * A null value marks the bindings as cleared; unbind relies on it to reject a second call.
     */
    private HomeFragment target;

    /**
     * These seven views are kept only so that unbind can remove their click listeners.
     */
    private View viewElectricalInspection;
    private View viewSearchCity;
    private View viewMedicalRecord;
    private View viewSmartAnalysis;
    private View viewLookDrugStore;
    private View viewDrugManager;
    private View viewHomeDrugSearch;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        // The base class binds its own fields first, before this class fills HomeFragment's
        // fields.
        super(target, source);

        this.target = target;

        View view;
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.home_scrollView, "field 'scrollView'", ObservableScrollView.class);
        target.llHomeTitleBar = Utils.findRequiredViewAsType(source, R.id.ll_home_titleBar, "field 'llHomeTitleBar'", ConstraintLayout.class);
        target.rvDrugList = Utils.findRequiredViewAsType(source, R.id.rv_drugList, "field 'rvDrugList'", RecyclerView.class);
        // ll_search_city is both a field and a click target, so it is looked up once, cast for the
        // field, stored for unbind, and given a listener.
        view = Utils.findRequiredView(source, R.id.ll_search_city, "field 'llSearchCity' and method 'onClick'");
        target.llSearchCity = Utils.castView(view, R.id.ll_search_city, "field 'llSearchCity'", LinearLayout.class);
        viewSearchCity = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one's reset has
        // run on the main thread, so a quick double tap opens only one fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mCityTv = Utils.findRequiredViewAsType(source, R.id.city, "field 'mCityTv'", TextView.class);
        target.mEegTv = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'mEegTv'", AppCompatImageView.class);
        target.mAnalysisTv = Utils.findRequiredViewAsType(source, R.id.img_smart, "field 'mAnalysisTv'", AppCompatImageView.class);
        target.mRecordTv = Utils.findRequiredViewAsType(source, R.id.img_record, "field 'mRecordTv'", AppCompatImageView.class);
        target.mManagerTv = Utils.findRequiredViewAsType(source, R.id.img_drug, "field 'mManagerTv'", AppCompatImageView.class);
        target.mCityProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mCityProgressBar'", ProgressBar.class);
        target.mNowWeatherIv = Utils.findRequiredViewAsType(source, R.id.today_weather_bg, "field 'mNowWeatherIv'", ImageView.class);
        target.mUpdateTimeTv = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'mUpdateTimeTv'", TextView.class);
        target.mNowTemperatureTv = Utils.findRequiredViewAsType(source, R.id.now_temperature, "field 'mNowTemperatureTv'", TextView.class);
        target.mNowWeatherTv = Utils.findRequiredViewAsType(source, R.id.today_weather, "field 'mNowWeatherTv'", TextView.class);
        target.mNowTemperatureRangeTv = Utils.findRequiredViewAsType(source, R.id.today_temperature_range, "field 'mNowTemperatureRangeTv'", TextView.class);
        target.mNowHumidityTv = Utils.findRequiredViewAsType(source, R.id.today_humidity, "field 'mNowHumidityTv'", TextView.class);
        target.mTomorrowTemperatureTv = Utils.findRequiredViewAsType(source, R.id.tomorrow_temperature, "field 'mTomorrowTemperatureTv'", TextView.class);
        target.mTomorrowWeatherIv = Utils.findRequiredViewAsType(source, R.id.tomorrow_weather, "field 'mTomorrowWeatherIv'", ImageView.class);
        // Assigned as a plain View, so no cast is needed.
        target.systemBarBg = Utils.findRequiredView(source, R.id.system_bar_bg, "field 'systemBarBg'");
        // The remaining six views are click targets only and are not stored in any HomeFragment
        // field.
        view = Utils.findRequiredView(source, R.id.ll_electrical_inspection, "method 'onClick'");
        viewElectricalInspection = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_smart_analysis, "method 'onClick'");
        viewSmartAnalysis = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_medical_record, "method 'onClick'");
        viewMedicalRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_drug_manager, "method 'onClick'");
        viewDrugManager = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.look_drug_store, "method 'onClick'");
        viewLookDrugStore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_home_drug_search, "method 'onClick'");
        viewHomeDrugSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the target into a local, then nulls the field after the check, so a second unbind
        // throws instead of clearing fields twice.
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the fragment from holding on to views after its layout is torn
        // down.
        target.scrollView = null;
        target.llHomeTitleBar = null;
        target.rvDrugList = null;
        target.llSearchCity = null;
        target.mCityTv = null;
        target.mEegTv = null;
        target.mAnalysisTv = null;
        target.mRecordTv = null;
        target.mManagerTv = null;
        target.mCityProgressBar = null;
        target.mNowWeatherIv = null;
        target.mUpdateTimeTv = null;
        target.mNowTemperatureTv = null;
        target.mNowWeatherTv = null;
        target.mNowTemperatureRangeTv = null;
        target.mNowHumidityTv = null;
        target.mTomorrowTemperatureTv = null;
        target.mTomorrowWeatherIv = null;
        target.systemBarBg = null;

        // Removing the listeners also drops their references to the target fragment before these
        // fields are cleared.
        viewSearchCity.setOnClickListener(null);
        viewSearchCity = null;
        viewElectricalInspection.setOnClickListener(null);
        viewElectricalInspection = null;
        viewSmartAnalysis.setOnClickListener(null);
        viewSmartAnalysis = null;
        viewMedicalRecord.setOnClickListener(null);
        viewMedicalRecord = null;
        viewDrugManager.setOnClickListener(null);
        viewDrugManager = null;
        viewLookDrugStore.setOnClickListener(null);
        viewLookDrugStore = null;
        viewHomeDrugSearch.setOnClickListener(null);
        viewHomeDrugSearch = null;

        // Base bindings are released last, after this class's own fields and listeners.
        super.unbind();
    }
}
