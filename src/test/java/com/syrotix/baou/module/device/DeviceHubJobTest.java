package com.syrotix.baou.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.jalveto.baou.module.band.ui.BandActivity;
import com.jalveto.baou.module.bong.ui.BongActivity;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.module.device.conv.EegCollectFragment2;
import com.syrotix.baou.module.device.conv.config.TcpService;
import com.syrotix.baou.module.device.conv.detect.ElectrodeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The device tab (EntranceFragment2): its three tiles behind the login gate, and the collection records. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHubJobTest {
    private AppRun run;

    @Before
    public void setUp() {
        run = new AppRun();
        grant(run);
        // the system's side of bindService: the portable page's DeviceConfigurator binds TcpService
        Intent tcp = new Intent(run.app, TcpService.class);
        shadowOf(run.app).setComponentNameAndServiceForBindServiceForIntent(tcp,
                new ComponentName(run.app, TcpService.class),
                Robolectric.buildService(TcpService.class, tcp).create().get().onBind(tcp));
    }

    static void grant(AppRun run) {
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Saves a session the way the login job does (UserSession). */
    static void logIn(AppRun run) {
        UserInfoResponse info = new UserInfoResponse();
        UserInfoResponse.UserBean user = new UserInfoResponse.UserBean();
        user.setUserId(7);
        user.setPhone("13800000000");
        info.setUser(user);
        UserSession.saveUserInfo(run.app, info);
    }

    /** Opens MainActivity and clicks the device tab of its bottom bar. */
    static EntranceFragment2 openDeviceTab(AppRun run, ActivityController<MainActivity> main) {
        MainFragment home = (MainFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        ViewGroup tabs = main.get().findViewById(R.id.bottomTabLayout);
        tabs.getChildAt(1).performClick();
        AppRun.idle(100);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof EntranceFragment2 && !f.isHidden()) {
                return (EntranceFragment2) f;
            }
        }
        throw new AssertionError("the device tab is not shown");
    }

    static ActivityController<MainActivity> main(AppRun run) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        run.runStartedServices();
        AppRun.idle(500);
        return main;
    }

    static Toolbar toolbar(View view) {
        if (view instanceof Toolbar) return (Toolbar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar t = toolbar(((ViewGroup) view).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    static Fragment topOf(MainFragment home) {
        Fragment top = null;
        // a page MainFragment starts goes into MainFragment's own container
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) top = f;
        }
        return top;
    }

    @Test
    public void loggedInTilesOpenTheirFlows() {
        logIn(run);
        ActivityController<MainActivity> main = main(run);
        EntranceFragment2 hub = openDeviceTab(run, main);
        MainFragment home = (MainFragment) main.get().getSupportFragmentManager().getFragments().get(0);

        hub.ivHandband.performClick();
        AppRun.idle(100);
        assertEquals(BandActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        hub.ivBleWear.performClick();
        AppRun.idle(100);
        assertEquals(BongActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        hub.ivPortable.performClick();
        AppRun.idle(100);
        assertTrue(topOf(home) instanceof EegCollectFragment2);
    }

    @Test
    public void collectionRecordsOpenFromTheMenu() {
        logIn(run);
        ActivityController<MainActivity> main = main(run);
        EntranceFragment2 hub = openDeviceTab(run, main);
        MainFragment home = (MainFragment) main.get().getSupportFragmentManager().getFragments().get(0);

        assertTrue(toolbar(hub.getView()).getMenu().performIdentifierAction(R.id.idMenuCollectRecord, 0));
        AppRun.idle(100);
        Fragment records = topOf(home);
        assertTrue(records instanceof CollectionRecordsFragment);
        assertNotNull(records.getView().findViewById(R.id.fl_collection_record));
    }

    @Test
    public void withoutASessionATileOpensLoginFirst() {
        ActivityController<MainActivity> main = main(run);
        EntranceFragment2 hub = openDeviceTab(run, main);
        hub.ivPortable.performClick();
        AppRun.idle(100);
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("com.syrotix.baou.module.user.LoginAndRegisterActivity", login.getComponent().getClassName());
    }

    /** The impedance page's level rule (DetectFragment draws each electrode's reading in its level's colour). */
    @Test
    public void impedanceLevelsFollowHalfTheReading() {
        ElectrodeMap map = ElectrodeMap.getInstance();
        assertEquals(0, map.getLevel(61));
        assertEquals(1, map.getLevel(62));
        assertEquals(3, map.getLevel(250));
        assertEquals(14, map.getLevel(2001));
        assertEquals(15, map.getLevel(2002));
        assertEquals(15, map.getLevel(-2));
    }
}
