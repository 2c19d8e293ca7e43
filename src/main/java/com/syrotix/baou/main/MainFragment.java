/*
 * Root screen that holds three tab fragments under a BottomTabLayout and reacts to app-wide
 * EventBus events. initFragments creates the tabs on a fresh start or picks up the existing
 * instances after recreation, and tab selection switches by array index. initData2 asks
 * AppUpdateService to check the version and, for a user with an id, starts WristbandIntentService.
 * Events arrive on the main thread: prescription code 8 refreshes the course record fragment, and
 * DataEvent codes drive the update dialog and toasts. Back needs two presses within 2000 ms to
 * finish the activity.
 */
package com.syrotix.baou.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.jobs.WristbandIntentService;
import com.syrotix.baou.common.service.AppUpdateService;
import com.syrotix.baou.ext.event.BaseEvent;
import com.syrotix.baou.ext.event.DataEvent;
import com.syrotix.baou.ext.event.PrescriptionEvent;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.CheckVersionResponse;
import com.syrotix.baou.module.device.EntranceFragment2;
import com.syrotix.baou.module.home.HomeFragment;
import com.syrotix.baou.module.home.course.CourseRecordFragment;
import com.syrotix.baou.module.me.MeFragmentNew;
import com.syrotix.baou.widget.BottomTabLayout;
import com.syrotix.baou.widget.dialog.AppUpdateDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends SupportFragment {

    /**
     * Index i holds the fragment for tab position i, from 0 to 2; switchTab indexes it directly.
     */
    private SupportFragment[] fragments;

    @BindView(R.id.bottomTabLayout)
    BottomTabLayout mBottomTabLayout;

    /**
     * Static, so the timestamp is shared by every MainFragment instance and survives a recreated
     * fragment.
     */
    private static long lastBackPressTime;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void b(@Nullable Bundle savedInstanceState) {
        super.b(savedInstanceState);
        initFragments();
    }

    @Override
    protected void initListener2() {
        super.initListener2();
        mBottomTabLayout.setOnTabItemSelectedListener((item, position) -> switchTab(position));
        // Reselecting the current tab does nothing.
        mBottomTabLayout.setOnTabItemReselectedListener((item, position) -> {
        });
    }

    @Override
    protected void initData2() {
        checkVersionUpdate();
        startWristbandService();
    }

    private void startWristbandService() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        context.startService(new Intent(context, WristbandIntentService.class));
    }

    private void checkVersionUpdate() {
        Intent intent = new Intent(context, AppUpdateService.class);
        intent.setAction("action_check_version");
        intent.putExtra("app_update_behavior", 0);
        context.startService(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        if (event instanceof PrescriptionEvent) {
            CourseRecordFragment courseRecordFragment = (CourseRecordFragment) b(CourseRecordFragment.class);
            // If the course record fragment is absent, there is nothing to refresh.
            if (courseRecordFragment == null) {
                return;
            }
            int code = ((PrescriptionEvent) event).getCode();
            // Only code 8 reaches refreshData.
            if (code != 4 && code == 8) {
                courseRecordFragment.refreshData();
            }
        } else if (event instanceof DataEvent) {
            DataEvent dataEvent = (DataEvent) event;
            // Code 0 reacts only when a new version was found. Code 1 also reports the no-update
            // outcomes: type 3 as an up-to-date toast, and type 4 as the event's message when that
            // is not empty.
            if (dataEvent.getCode() == 0) {
                handleVersionEvent(dataEvent);
            } else if (dataEvent.getCode() == 1) {
                boolean newVersionFound = handleVersionEvent(dataEvent);
                if (!newVersionFound) {
                    if (dataEvent.getType() == 3) {
                        ToastUtils.showDefault("当前版本已是最新版本");
                    } else if (dataEvent.getType() == 4) {
                        String message = dataEvent.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.showDefault(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only for type 2, after the toast and the update dialog; on false, callers go on
     * to their own messages.
     */
    private boolean handleVersionEvent(DataEvent dataEvent) {
        if (dataEvent.getType() == 2) {
            CheckVersionResponse response = dataEvent.getResponse();
            ToastUtils.showDefault("发现新版本");
            showUpdateDialog(response);
            return true;
        }
        return false;
    }

    private void showUpdateDialog(@Nullable CheckVersionResponse response) {
        // A null response shows no dialog, although the "new version" toast has already appeared.
        if (response != null) {
            new AppUpdateDialog.Factory(getFragmentManager())
                    .setTitle("发现新版本")
                    .setCancelable(false)
                    .setNegativeText("以后再说")
                    .setPositiveText("立即更新")
                    .setViewInitializer((helper, view, dialog) -> {
                        ((AppUpdateDialog) dialog).showVersion(response);
                    })
                    .setClickIds(new int[]{R.id.btn_right})
                    .setOnViewClickListener((helper, view, dialog) -> {
                        dialog.dismiss();
                        // The dialog is not cancelable, and the download service starts only while
                        // the host activity is not finishing, with the file id from the response's
                        // version.
                        if (!activity.isFinishing()) {
                            Intent intent = new Intent(context, AppUpdateService.class);
                            intent.setAction("action_download_apk");
                            intent.putExtra("download_file_id", response.getVersion().getFileId());
                            context.startService(intent);
                        }
                    })
                    .show();
        }
    }

    public void switchTab(int position) {
        a((me.yokeyword.fragmentation.ISupportFragment) fragments[position]);
    }


    public void initFragments() {
        fragments = new SupportFragment[3];

        // An existing HomeFragment means the tabs survived recreation, so the other two are looked
        // up rather than rebuilt; otherwise all three are created and loaded into fl_container
        // with index 0 shown first.
        SupportFragment firstFragment = (SupportFragment) c(HomeFragment.class);
        if (firstFragment == null) {
            fragments[0] = new HomeFragment();
            fragments[1] = EntranceFragment2.newInstance();
            fragments[2] = new MeFragmentNew();
            loadMultipleRootFragments(R.id.fl_container, 0, fragments[0], fragments[1], fragments[2]);
        } else {
            // restored after recreation: reuse the existing tab fragments
            fragments[0] = firstFragment;
            fragments[1] = (SupportFragment) c(EntranceFragment2.class);
            fragments[2] = (SupportFragment) c(MeFragmentNew.class);
        }
        // The first tab is selected after both a fresh start and a restore.
        switchTab(0);
    }

    public void showTabFragment(SupportFragment fragment) {
        if (fragment == null) {
            return;
        }
        b(fragment);
    }

    /**
     * Returns true on every press. A press more than 2000 ms after the last one only shows a
     * toast, and the stamp is updated either way. Presses at 10000 and 11500 finish the activity
     * (12000 > 11500), while presses at 10000 and 12500 show the toast twice.
     */
    @Override
    public boolean B() {
        if (lastBackPressTime + 2000L > System.currentTimeMillis()) {
            activity.finish();
        } else {
            ToastUtils.showDefault("再按一次退出程序");
        }
        lastBackPressTime = System.currentTimeMillis();
        return true;
    }

    @Override
    protected boolean useEventBus() {
        // Returns true; onEvent is annotated @Subscribe, and EventBus delivers only to registered
        // subscribers.
        return true;
    }
}
