package com.syrotix.baou.module.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.jalveto.baou.module.band.model.ChannelConfig;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.main.SplashActivity;
import com.syrotix.baou.module.device.headband.BandFileActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The headband screen's "EEG files" button posts ChannelConfig(806); the device tab answers by
 * opening the headband's EEG file list.
 */
@RunWith(RobolectricTestRunner.class)
public class EntranceFragment2Test {

    private final AppRun run = new AppRun();

    @After
    public void tearDown() {
        run.stop();
    }

    private ActivityController<Activity> openMain() {
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(run.app, SplashActivity.class);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        run.runStartedServices();
        AppRun.idle(2500);
        ActivityController<Activity> guide = run.follow(splash.get());
        guide.get().findViewById(com.syrotix.baou.R.id.tv_jump).performClick();
        return run.follow(guide.get());
    }

    @Test
    public void eegFilesEventOpensTheHeadbandFileList() {
        ActivityController<Activity> main = openMain();
        assertEquals(MainActivity.class, main.get().getClass());
        // the headband screen that posts the event opens only for a signed-in user
        UserInfoResponse.UserBean user = new UserInfoResponse.UserBean();
        user.setUserId(7);
        UserInfoResponse info = new UserInfoResponse();
        info.setUser(user);
        UserSession.saveUserInfo(run.app, info);
        MainFragment mainFragment = (MainFragment) ((MainActivity) main.get()).getSupportFragmentManager().getFragments().get(0);
        mainFragment.switchTab(1);
        AppRun.idle(0);

        EventBus.getDefault().post(new ChannelConfig(806));

        assertEquals(BandFileActivity.class, run.follow(main.get()).get().getClass());
    }
}
