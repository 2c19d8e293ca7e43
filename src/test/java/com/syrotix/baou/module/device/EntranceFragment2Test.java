/*
 * Checks that, with MainActivity running, a saved session and the device tab selected, posting
 * ChannelConfig(806) on the default EventBus makes BandFileActivity the activity that
 * AppRun.follow resolves from the main activity.
 */
package com.syrotix.baou.module.device;

import static org.junit.Assert.assertEquals;


import com.jalveto.baou.module.band.model.ChannelConfig;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.module.device.headband.BandFileActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The headband screen's "EEG files" button posts ChannelConfig(806); the device tab answers by
 * opening the headband's EEG file list.
 */
@RunWith(RobolectricTestRunner.class)
public class EntranceFragment2Test {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own AppRun.
     */
    private final AppRun run = new AppRun();

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void eegFilesEventOpensTheHeadbandFileList() {
        run.grantStartPermissions();
        ActivityController<MainActivity> main = run.startMain();
        assertEquals(MainActivity.class, main.get().getClass());
        // the headband screen that posts the event opens only for a signed-in user
        UserInfoResponse.UserBean user = new UserInfoResponse.UserBean();
        user.setUserId(7);
        UserInfoResponse info = new UserInfoResponse();
        info.setUser(user);
        UserSession.saveUserInfo(run.app, info);
        MainFragment mainFragment = (MainFragment) ((MainActivity) main.get()).getSupportFragmentManager().getFragments().get(0);
        // Selects tab 1 so that the device tab's fragment exists before the event is posted.
        mainFragment.switchTab(1);
        AppRun.idle(0);

        EventBus.getDefault().post(new ChannelConfig(806));

        // follow returns the activity that main started, and it must be the headband file list.
        assertEquals(BandFileActivity.class, run.follow(main.get()).get().getClass());
    }
}
