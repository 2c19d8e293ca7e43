/*
 * The main screen activity: on creation it starts MainLauncherIntentService, then in initViews
 * places MainFragment into the container and attaches a floating ball to the window's decor view.
 * A tap on the ball sends users without stored user info to the login screen. A tap on its second
 * child submits a record for the stored user's id. UserHelper.getUserInfo is the shared login
 * check for both paths.
 */
package com.syrotix.baou.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.jalveto.baou.libs.common.widget.FloatBallView;
import com.syrotix.baou.R;
import com.syrotix.baou.core.base.SupportActivity;
import com.syrotix.baou.core.resp.UserInfoResponse;
import com.syrotix.baou.helper.RecordSubmitter;
import com.syrotix.baou.helper.utils.UserHelper;
import com.syrotix.baou.module.user.LoginAndRegisterActivity;
import com.syrotix.baou.service.jobs.MainLauncherIntentService;

/**
 * 主页的Activity
 */
public class MainActivity extends SupportActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = new Intent(this, MainLauncherIntentService.class);
    startService(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override
  protected void initViews() {
    addMainFragment();

    // The decor view is cast to FrameLayout so the ball can be overlaid on the whole window.
    FloatBallView floatBallView = FloatBallView.attach((FrameLayout) getWindow().getDecorView());
    floatBallView.setOnBallClickListener(view -> {
      // A null user info means not logged in. The lambda returns true in that case after launching
      // login, and false otherwise.
      boolean needLogin = UserHelper.getUserInfo(this) == null;
      if (needLogin)
        launchActivity(this, LoginAndRegisterActivity.class);
      return needLogin;
    });

    floatBallView.setOnBallChildClickListener(new FloatBallView.FloatBallListener() {
      @Override
      public void onFirstChildClick() {
      }

      @Override
      public void onSecondChildClick() {
        reportUser(MainActivity.this);
      }
    });
  }

  private void addMainFragment() {
    // Looking up an existing MainFragment first keeps a recreated activity from stacking a second
    // copy over the restored one.
    MainFragment mainFragment = findFragment(MainFragment.class);
    if (mainFragment == null) {
      loadRootFragment(R.id.fl_container, new MainFragment());
    }
  }

  private void reportUser(Context context) {
    UserInfoResponse userInfo = UserHelper.getUserInfo(context);
    // Without stored user info there is no user id to submit, so nothing is sent.
    if (userInfo != null) {

      new RecordSubmitter().submit(userInfo.getUser().getUserId());
    }
  }
}
