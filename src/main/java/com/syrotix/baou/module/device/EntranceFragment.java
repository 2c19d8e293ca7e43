/*
 * Shows the device entry screen as a root child of MainFragment. initView stores the parent and
 * starts an entry animation. Each time the fragment becomes visible, it fetches the user's latest
 * monitoring plan and writes its cycle and frequency into two text views, or a placeholder when no
 * plan can be shown. Tile clicks go through Router, which either shows EquipPlanFragment inside
 * the parent or starts a device activity, and EventBus events of particular types start further
 * activities. The click and menu handlers use mainFragment, so they rely on initView having run
 * first.
 */
package com.syrotix.baou.module.device;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jalveto.baou.module.band.event.BandEvent;
import com.jalveto.baou.module.band.ui.BandActivity;
import com.jalveto.baou.module.bong.ui.BongActivity;
import com.jalveto.baou.module.portable.PortableActivity;
import com.jalveto.baou.module.portable.config.PortableConfig;
import com.jalveto.baou.module.portable.ui.GuideEvent;
import com.syrotix.baou.R;
import com.syrotix.baou.core.base.SupportFragment;
import com.syrotix.baou.core.resp.EquipPlanResponse;
import com.syrotix.baou.helper.Router;
import com.syrotix.baou.module.device.equipplan.EquipPlanFragment;
import com.syrotix.baou.module.device.headband.BandFileActivity;
import com.syrotix.baou.module.device.portable.UsageGuideActivity;
import com.syrotix.baou.module.device.portable.WaveSampleActivity;
import com.syrotix.baou.module.main.MainFragment;

import java.util.List;

import neu.common.wrapper.net.RetrofitClient;
import neu.common.wrapper.repo.BaseResponse;
import neu.common.wrapper.utils.JodaTime;
import neu.common.wrapper.utils.SimpleAnimatorListener;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class EntranceFragment extends SupportFragment {
    @BindView(R.id.entrance_recycle)
    TextView entranceRecycle;

    @BindView(R.id.entrance_frequency)
    TextView entranceFrequency;

    /**
     * Order matters: playEntranceAnimation reads indexes 0, 2, 3 and 4, so the background and the
     * portable, headband and wristband tiles animate while the plan tile at index 1 does not.
     */
    @BindViews({R.id.viewBg, R.id.equip_plan, R.id.equipment_portable, R.id.equipment_headband,
            R.id.equipment_wristband})
    List<View> animViews;

    /**
     * Set from getParentFragment in initView; the cast throws ClassCastException if the parent is
     * another fragment type, and the field stays null when there is no parent.
     */
    private MainFragment mainFragment;

    @Override
    protected boolean isRootFragment() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_entrance;
    }

    @Override
    protected void initView() {
        mainFragment = (MainFragment) getParentFragment();
        playEntranceAnimation();
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_collect_record;
    }

    @Override
    protected boolean onMenuItemSelected(MenuItem item) {
        // The collection records item routes to CollectionRecordsFragment; the navigate callback
        // ignores the intent and has the parent show a fragment built by Router.newFragment.
        if (item.getItemId() == R.id.idMenuCollectRecord) {  // 采集记录
            Router.from(this)
                    .to(CollectionRecordsFragment.class)
                    .navigate((context, intent) -> mainFragment.showFragment(Router.newFragment(context)));
        }
        // Returns true for every item, so any other item is also reported as consumed.
        return true;
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }


    @OnClick(R.id.equip_plan)
    public void openEquipPlan() {
        // The callback creates EquipPlanFragment directly and shows it inside the parent instead
        // of starting an activity.
        Router.from(this)
                .to(EquipPlanFragment.class)
                .navigate((context, intent) -> mainFragment.showFragment(new EquipPlanFragment()));
    }

    @OnClick(R.id.equipment_portable)
    public void electroencephalograph() {
        // The host is configured before navigation, so it is already in place when
        // PortableActivity starts.
        PortableConfig.setHost("203.0.113.10");
        Router.from(this)
                .to(PortableActivity.class)
                .navigate((target, intent) -> startActivity(new Intent(mContext, target)));
    }

    @OnClick(R.id.equipment_headband)
    public void headband() {
        Router.from(this)
                .to(BandActivity.class)
                .navigate((target, intent) -> startActivity(new Intent(mContext, target)));
    }

    @OnClick(R.id.equipment_wristband)
    public void bluetoothWear() {
        Router.from(this)
                .to(BongActivity.class)
                .navigate((target, intent) -> startActivity(new Intent(mContext, target)));
    }

    private void playEntranceAnimation() {

        AnimatorSet animatorSet = new AnimatorSet();
        // The background slides down from 300 px above its resting place over 800 ms.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(animViews.get(0), "translationY", new float[]{-300f, 0f})
                .setDuration(800);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animViews.get(2), "alpha", new float[]{0f, 1f})
                .setDuration(1600);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(animViews.get(3), "alpha", new float[]{0f, 1f})
                .setDuration(1600);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(animViews.get(4), "alpha", new float[]{0f, 1f})
                .setDuration(1600);


        // with() starts all four animators together, so the background finishes sliding at 800 ms
        // while the tiles keep fading in until 1600 ms.
        animatorSet.play(objectAnimator1).with(objectAnimator).with(objectAnimator2).with(objectAnimator3);
        animatorSet.start();

        objectAnimator1.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Runs on every visibility change, not just the first, so the plan text is fetched again
        // each time the screen is shown.
        initData();
        refreshMonitorPlan();
    }

    private void refreshMonitorPlan() {
        // Without a user, no request is made and the placeholder is shown at once.
        if (mUser == null) {
            showNoPlan();
            return;
        }
        RetrofitClient
                .getInstance(mContext)
                .create(MonitorPlanApi.class)
                .fetchLatestPlan(mUser.getUserId())
                .enqueue(new Callback<BaseResponse<EquipPlanResponse.MonitorPlan>>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseResponse<EquipPlanResponse.MonitorPlan>> call,
                                           @NonNull Response<BaseResponse<EquipPlanResponse.MonitorPlan>> response) {
                        // The response can arrive after the view is destroyed; returning here
                        // keeps it from writing to views that unbind has cleared.
                        if (getView() == null) {
                            return;
                        }
                        if (response.body() == null) {
                            showNoPlan();
                        } else if (response.body().getCode() == 200) {
                            String start = JodaTime.dateString(response.body()
                                    .getData().getMonitorStartTime(), JodaTime.Pattern.MM_DD_CH);
                            String end = JodaTime.dateString(response.body()
                                    .getData().getMonitorEndTime(), JodaTime.Pattern.MM_DD_CH);
                            entranceRecycle.setText(String.format(
                                    getString(R.string.text_monitoring_cycle_format), start, end));
                            entranceFrequency.setText(String.format(
                                    getString(R.string.text_monitoring_frequency_format),
                                    response.body().getData().getFrequency()
                            ));
                        } else {
                            showNoPlan();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseResponse<EquipPlanResponse.MonitorPlan>> call,
                                          @NonNull Throwable t) {
                        // Any transport failure falls back to the placeholder text.
                        showNoPlan();
                    }
                });
    }

    private void showNoPlan() {
        // This can run after unbind, for example from onFailure, when both text views are null;
        // the resulting NullPointerException is only logged.
        try {
            entranceRecycle.setText(R.string.text_monitoring_null);
            entranceFrequency.setText(R.string.text_wait_doctor_add);
        } catch (NullPointerException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Subscribe
    public void onEegFileEvent(BandEvent event) {
        // Only this one event type opens BandFileActivity; other BandEvent types are ignored.
        if (event.type == 806) {
            startActivity(new Intent(mContext, BandFileActivity.class));
        }
    }

    @Subscribe
    public void onGuideEvent(GuideEvent event) {
        // Each of the two handled types starts its own activity, usage guide or wave sample; any
        // other type does nothing.
        if (event.type == 1062) {
            startActivity(new Intent(mContext, UsageGuideActivity.class));
        } else if (event.type == 1058) {
            startActivity(new Intent(mContext, WaveSampleActivity.class));
        }
    }

    /**
     * Retrofit service used by refreshMonitorPlan: a GET on the latest-plan path with the user id
     * sent as the patient_id query parameter, answered by one MonitorPlan wrapped in BaseResponse.
     */
    interface MonitorPlanApi {

        @GET("neuroCloud/cloud/monitor_plan/latest")
        Call<BaseResponse<EquipPlanResponse.MonitorPlan>> fetchLatestPlan(@Query("patient_id") Integer patientId);
    }
}
