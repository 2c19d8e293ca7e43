/*
 * The root fragment of the main screen: it hosts three tab fragments (home, device entrance,
 * personal center) and switches between them from a bottom tab bar. Tabs are set up lazily in
 * onLazyInit and reuse existing fragment instances when a home fragment is already present.
 * Background work starts a version check and, for a user with an id, the wristband service.
 * VersionEvent posts are handled on the main thread to show an update dialog or a toast. Back
 * presses need a second press within two seconds to finish the activity.
 */
package com.syrotix.baou.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.SupportFragment;
import com.syrotix.baou.core.event.BaseEvent;
import com.syrotix.baou.core.event.VersionEvent;
import com.syrotix.baou.core.resp.CheckVersionResponse;
import com.syrotix.baou.helper.utils.ResUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.module.device.EntranceFragment;
import com.syrotix.baou.module.home.HomeFragment;
import com.syrotix.baou.module.me.MeFragment;
import com.syrotix.baou.service.AppUpdateService;
import com.syrotix.baou.service.jobs.WristbandIntentService;
import com.syrotix.baou.widget.BottomTabLayout;
import com.syrotix.baou.widget.dialog.AppUpdateNewDialog;

import me.yokeyword.fragmentation.ISupportFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页Fragment
 */
public class MainFragment extends SupportFragment {

  @BindView(R.id.bottomTabLayout)
  BottomTabLayout mBottomTabLayout;
  /**
   * Index order is home 0, entrance 1, me 2; showTab uses tab positions as indexes into this
   * array.
   */
  private SupportFragment[] fragments;

  /**
   * Static, so the last press time survives across instances of this fragment.
   */
  private static long lastBackPressTime;

  @Override
  public void onLazyInit(@Nullable Bundle savedInstanceState) {
    super.onLazyInit(savedInstanceState);
    initTabFragments();
  }

  @Override
  protected void initListeners() {
    super.initListeners();

    // pos must be 0 to 2 to index fragments; reselecting the current tab does nothing.
    mBottomTabLayout.setOnTabItemSelectedListener((item, pos) -> {
      showTab(pos);
    });

    mBottomTabLayout.setOnTabItemReselectedListener((item, pos) -> {
      // no-op
    });
  }

  @Override
  protected void startBackgroundTasks() {
    checkAppVersion();
    startWristbandService();
  }

  private void startWristbandService() {
    // user is the inherited user field; the service starts only when both user and its id are
    // present.
    if (user == null || user.getUserId() == null) return;
    Intent intent = new Intent(context, WristbandIntentService.class);
    context.startService(intent);
  }

  /**
   * 检查更新
   */
  private void checkAppVersion() {
    Intent intent = new Intent(context, AppUpdateService.class);
    intent.setAction("action_check_version");
    // Both the action string and the behavior extra are read by AppUpdateService.
    intent.putExtra("app_update_behavior", 0);
    context.startService(intent);
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(BaseEvent event) {
    if (event instanceof VersionEvent) {
      VersionEvent versionEvent = (VersionEvent) event;
      // Type 0 shows the dialog only for code 2. Type 1 also shows toasts when no dialog is shown.
      if (versionEvent.getType() == 0) {
        showUpdateDialogIfNeeded(versionEvent);
      } else if (versionEvent.getType() == 1) {
        // checkVerSuc is true whenever no dialog was shown, so codes 3 and 4 reach the toasts
        // below; any other code shows nothing.
        boolean checkVerSuc = !showUpdateDialogIfNeeded(versionEvent);
        if (checkVerSuc) {  // 最新版本
          if (versionEvent.getCode() == 3) {
            ToastUtils.showToast(R.string.text_version_newset);
          } else if (versionEvent.getCode() == 4) {
            String message = versionEvent.getMessage();
            // An empty or null message from code 4 is dropped instead of showing a blank toast.
            if (!TextUtils.isEmpty(message)) {
              ToastUtils.showToast(message);
            }
          }
        }
      }
    }
  }

  /**
   * 显示版本更新对话框
   */
  private boolean showUpdateDialogIfNeeded(VersionEvent versionEvent) {
    // Returns true only for code 2. In that case the "new version" toast also appears when the
    // response is null and showUpdateDialog shows nothing.
    boolean isNeedShowDialog = false;
    if (versionEvent.getCode() == 2) {
      CheckVersionResponse checkVersionResponse = versionEvent.getResponse();
      ToastUtils.showToast(R.string.text_discover_new_version);
      showUpdateDialog(checkVersionResponse);
      isNeedShowDialog = true;
    }
    return isNeedShowDialog;
  }

  private void showUpdateDialog(CheckVersionResponse checkVersionResponse) {
    if (checkVersionResponse != null) {
      // The dialog is 600 px-dimen wide, wraps its height and cannot be cancelled, so it closes
      // only through its two buttons.
      new AppUpdateNewDialog.Builder(getFragmentManager()).size((int) ResUtils.getDimen(R.dimen.px600),
          ViewGroup.LayoutParams.WRAP_CONTENT).setCancelable(false).bindListener((holder, view, dialog) -> {
            ((AppUpdateNewDialog) dialog).bindVersion(checkVersionResponse);
          }).setClickIds(R.id.dialog_update_now, R.id.dialog_update_close).setClickListener((holder, view,
          dialog) -> {
        switch (view.getId()) {
          case R.id.dialog_update_now: {
            // 立即更新
            dialog.dismiss();
            // The download starts only while the host activity is still alive, after the dialog is
            // dismissed.
            if (!activity.isFinishing()) {
              Intent intent = new Intent(context, AppUpdateService.class);
              intent.setAction("action_download_apk");
              intent.putExtra("download_file_id", checkVersionResponse.getVersion().getFileId());
              context.startService(intent);
            }
            break;
          }
          case R.id.dialog_update_close:
            // 关闭
            dialog.dismiss();
            break;
        }
      }).show();
    }
  }

  public void showTab(final int pos) {
    // Shows fragments[pos] and hides the others; called before initTabFragments has run, fragments
    // is null.
    showHideFragment((ISupportFragment) fragments[pos]);
  }

  public void initTabFragments() {
    // The null check makes repeat calls from lazy init do nothing after the first setup.
    if (fragments == null) {
      fragments = new SupportFragment[3];
      SupportFragment homeFragment = findFragment(HomeFragment.class);
      // No HomeFragment in the fragment manager means a fresh start, so all three fragments are
      // created and loaded with index 0 shown.
      if (homeFragment == null) {
        fragments[0] = new HomeFragment();

        // 设备入口界面
        fragments[1] = new EntranceFragment();

        // 个人中心界面
        fragments[2] = new MeFragment();

        loadMultipleRootFragment(R.id.fl_container, 0, fragments[0], fragments[1], fragments[2]);
      } else {
        // A home fragment already present means the tabs were restored, so the existing instances
        // are reused instead of being loaded again.
        fragments[0] = homeFragment;
        fragments[1] = findFragment(EntranceFragment.class);
        fragments[2] = findFragment(MeFragment.class);
      }

      // HomeFragment show as default
      showTab(0);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_main;
  }

  public void showFragment(SupportFragment supportFragment) {
    if (supportFragment == null) return;
    // A null fragment is ignored rather than started.
    start(supportFragment);
  }

  @Override
  public boolean onBackPressed() {
    // Example: a press at 10000 ms records the time. A press at 11500 ms passes 10000 + 2000 >
    // 11500 and finishes. A press at 12500 ms only shows the toast again.
    if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
      activity.finish();
    } else {
      ToastUtils.showToast(R.string.info_click_again_to_exit);
    }
    // Updated after the check on every press, so each toast-only press starts a new two-second
    // window.
    lastBackPressTime = System.currentTimeMillis();
    // Always returns true, so the press is consumed here on both paths.
    return true;
  }

  @Override
  protected boolean isRootFragment() {
    return true;
  }
}
