/*
 * Opens the portable amplifier page straight into MainFragment, without going through the device
 * tab, then follows its guide to the tutorial-video and wave-sample activities. Each started
 * intent is checked by class name and then used to build and set up that activity, so an error
 * while creating either screen also fails the test.
 */
package com.syrotix.baou.module.device.conv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v4.app.Fragment;

import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.module.device.DeviceHubJobTest;
import com.syrotix.baou.main.MainActivity;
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
        run.grantStartPermissions();
        // logged in the way the login job saves it: the portable tile is behind the login gate
        DeviceHubJobTest.logIn(run);
        // Registered before MainActivity starts, because the portable page binds TcpService when
        // it opens.
        DeviceHubJobTest.bindTcpService(run);
        ActivityController<MainActivity> main = DeviceHubJobTest.main(run);
        MainFragment home = (MainFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        // what the device tab's portable tile does once logged in (EntranceFragment2.electroencephalograph)
        EegCollectFragment2 collect = new EegCollectFragment2();
        home.showTabFragment(collect);
        AppRun.idle(100);
        collect.getView().findViewById(R.id.rl_guide).performClick();
        AppRun.idle(100);
        GuideFragment guide = null;
        // The guide is searched for in the collect page's own fragment manager; if several match,
        // the last one is kept.
        for (Fragment f : collect.getFragmentManager().getFragments()) {
            if (f instanceof GuideFragment) guide = (GuideFragment) f;
        }
        assertNotNull("the guide is not shown", guide);

        guide.getView().findViewById(R.id.rl_guide_video_tutorial).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // wave-sample start.
        Intent videos = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(GuideVideoActivity.class.getName(), videos.getComponent().getClassName());
        // Set up with the exact intent the guide sent.
        Robolectric.buildActivity(GuideVideoActivity.class, videos).setup();
        guide.getView().findViewById(R.id.rl_guide_wave_example).performClick();
        Intent waves = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WaveSampleActivity.class.getName(), waves.getComponent().getClassName());
        Robolectric.buildActivity(WaveSampleActivity.class, waves).setup();
    }
}
