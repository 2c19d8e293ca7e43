package com.syrotix.baou.module.device.conv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;

import com.syrotix.baou.module.device.conv.config.TcpService;
import android.support.v4.app.Fragment;

import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.main.MainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Guide: from the portable amplifier page, the guide opens the tutorial videos and the sample waves. */
@RunWith(RobolectricTestRunner.class)
public class GuideJobTest {
    private final AppRun run = new AppRun();

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void guideOpensVideosAndSampleWaves() {
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // logged in the way the login job saves it: the portable tile is behind the login gate
        UserInfoResponse info = new UserInfoResponse();
        UserInfoResponse.UserBean user = new UserInfoResponse.UserBean();
        user.setUserId(7);
        user.setPhone("13800000000");
        info.setUser(user);
        UserSession.saveUserInfo(run.app, info);
        // the system's side of bindService: DeviceConfigurator binds TcpService
        Intent tcp = new Intent(run.app, TcpService.class);
        shadowOf(run.app).setComponentNameAndServiceForBindServiceForIntent(tcp,
                new ComponentName(run.app, TcpService.class),
                Robolectric.buildService(TcpService.class, tcp).create().get().onBind(tcp));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        run.runStartedServices();
        AppRun.idle(500);
        MainFragment home = (MainFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        // what the device tab's portable tile does once logged in (EntranceFragment2.electroencephalograph)
        EegCollectFragment2 collect = new EegCollectFragment2();
        home.showTabFragment(collect);
        AppRun.idle(100);
        collect.getView().findViewById(R.id.rl_guide).performClick();
        AppRun.idle(100);
        GuideFragment guide = null;
        for (Fragment f : collect.getFragmentManager().getFragments()) {
            if (f instanceof GuideFragment) guide = (GuideFragment) f;
        }
        assertNotNull("the guide is not shown", guide);

        guide.getView().findViewById(R.id.rl_guide_video_tutorial).performClick();
        Intent videos = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(GuideVideoActivity.class.getName(), videos.getComponent().getClassName());
        Robolectric.buildActivity(GuideVideoActivity.class, videos).setup();
        guide.getView().findViewById(R.id.rl_guide_wave_example).performClick();
        Intent waves = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WaveSampleActivity.class.getName(), waves.getComponent().getClassName());
        Robolectric.buildActivity(WaveSampleActivity.class, waves).setup();
    }
}
