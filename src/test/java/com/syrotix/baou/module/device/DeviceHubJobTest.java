/*
 * Drives MainActivity's device tab under Robolectric. It covers the login gate on the three tiles,
 * the collection-record menu, a bound amplifier's record, stop and unbind cycle, the impedance
 * page and its level and layout rules, and a bind that cannot reach its server. setUp grants start
 * permissions and registers the TcpService binder before any activity exists, and tearDown stops
 * the AppRun. The static helpers logIn, bindTcpService and main are shared with other test
 * classes. openDeviceTab and topOf find pages through the first MainFragment's child and own
 * fragment managers, and HomeTiles.call reads server state to check what each click changed.
 */
package com.syrotix.baou.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.TextView;

import com.jalveto.baou.module.band.ui.BandActivity;
import com.jalveto.baou.module.bong.ui.BongActivity;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.ext.event.TaskEvent;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.module.device.conv.EegCollectFragment2;
import com.syrotix.baou.module.device.conv.config.DeviceConfigurator;
import com.syrotix.baou.module.device.conv.config.TcpService;
import com.syrotix.baou.module.device.conv.detect.DetectFragment;
import com.syrotix.baou.module.device.conv.detect.ElectrodeMap;
import com.syrotix.baou.module.home.HomeTiles;
import com.syrotix.baou.widget.DetectView;
import com.syrotix.baou.widget.dialog.ConfigDialog;

import neu.common.wrapper.http.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The device tab (EntranceFragment2): its three tiles behind the login gate, and the collection records. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHubJobTest {
    /**
     * Created fresh in setUp for each test; the helpers take an AppRun as a parameter rather than
     * reading this field, so other test classes can pass their own.
     */
    private AppRun run;

    @Before
    public void setUp() {
        run = new AppRun();
        run.grantStartPermissions();
        // Done before any activity is built, so the binder is already registered when the portable
        // page binds TcpService.
        bindTcpService(run);
    }

    /** The system's side of bindService: the portable page's DeviceConfigurator binds TcpService. */
    public static void bindTcpService(AppRun run) {
        // The intent passed to the shadow below is what a later bindService is matched against.
        Intent tcp = new Intent(run.app, TcpService.class);
        // Builds and creates a real TcpService and hands its onBind result to the shadow
        // application, so a bind for this intent connects to that binder.
        shadowOf(run.app).setComponentNameAndServiceForBindServiceForIntent(tcp,
                new ComponentName(run.app, TcpService.class),
                Robolectric.buildService(TcpService.class, tcp).create().get().onBind(tcp));
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including one that fails.
        run.stop();
    }

    /** Saves a session the way the login job does (UserSession). */
    public static void logIn(AppRun run) {
        // Only the user part is filled in (id 7 and a phone number); saveUserInfo persists it, so
        // the tiles behind the login gate see a session.
        UserInfoResponse info = new UserInfoResponse();
        UserInfoResponse.UserBean user = new UserInfoResponse.UserBean();
        user.setUserId(7);
        user.setPhone("13800000000");
        info.setUser(user);
        UserSession.saveUserInfo(run.app, info);
    }

    /** Opens MainActivity and clicks the device tab of its bottom bar. */
    static EntranceFragment2 openDeviceTab(AppRun run, ActivityController<MainActivity> main) {
        // The activity's first fragment is assumed to be the MainFragment; the cast throws if
        // another fragment was added before it.
        MainFragment home = (MainFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        ViewGroup tabs = main.get().findViewById(R.id.bottomTabLayout);
        // Child 1 of the bottom bar is the device tab.
        tabs.getChildAt(1).performClick();
        // Lets the tab switch finish before the child fragments are searched.
        AppRun.idle(100);
        // A hidden EntranceFragment2 is skipped; only the one on screen is returned.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof EntranceFragment2 && !f.isHidden()) {
                return (EntranceFragment2) f;
            }
        }
        throw new AssertionError("the device tab is not shown");
    }

    public static ActivityController<MainActivity> main(AppRun run) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Services the activity asked to start are run here, and then the main looper is given
        // time before the caller touches views.
        run.runStartedServices();
        AppRun.idle(500);
        return main;
    }

    static Toolbar toolbar(View view) {
        // Depth-first over the view tree: the first Toolbar in child order is returned, or null
        // when there is none.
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
            // Later matches overwrite earlier ones, so the last added, shown fragment with a view
            // wins; with no such fragment the result is null.
            if (f.isAdded() && !f.isHidden() && f.getView() != null) top = f;
        }
        return top;
    }

    @Test
    public void loggedInTilesOpenTheirFlows() {
        // With a session, the handband and BLE-wear tiles start activities, while the portable
        // tile pushes EegCollectFragment2 into MainFragment's container.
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
    public void collectionRecordsOpenFromTheMenuWithAllTheAccountsRecordings() {
        HomeTiles tiles = new HomeTiles(run).logIn("13900000023");
        // One upload with this user as both patient and uploader, made before start so that the
        // record list should hold exactly one row.
        tiles.call("POST", "/unify/eeg_upload?patient_id=" + tiles.user.getUserId() + "&uploader_id=" + tiles.user.getUserId(), null);
        tiles.start();
        EntranceFragment2 hub = openDeviceTab(run, tiles.main);
        MainFragment home = (MainFragment) tiles.main.get().getSupportFragmentManager().getFragments().get(0);

        // The assertTrue requires the toolbar menu to find and handle the collection-record item.
        assertTrue(toolbar(hub.getView()).getMenu().performIdentifierAction(R.id.idMenuCollectRecord, 0));
        AppRun.idle(100);
        Fragment records = topOf(home);
        assertTrue(records instanceof CollectionRecordsFragment);
        RecyclerView rows = records.getView().findViewById(R.id.rv_list);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 1)); // status -1: whatever its reading's state
    }

    @Test
    public void withoutASessionATileOpensLoginFirst() {
        // No logIn here, so there is no session and the portable tile must start the login
        // activity, which is named by its class-name string.
        ActivityController<MainActivity> main = main(run);
        EntranceFragment2 hub = openDeviceTab(run, main);
        hub.ivPortable.performClick();
        AppRun.idle(100);
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("com.syrotix.baou.module.user.LoginAndRegisterActivity", login.getComponent().getClassName());
    }

    /** The portable page of an amplifier that this account bound before: its status is polled from the server. */
    private static EegCollectFragment2 openBoundAmplifier(HomeTiles tiles) {
        // Binds BYS0001 to the account on the server before start. The wait on the name label
        // below only passes once the page has polled the device status.
        tiles.call("POST", "/unify/device/bind?user_id=" + tiles.user.getUserId() + "&device_id=BYS0001", null);
        tiles.start();
        openDeviceTab(tiles.run, tiles.main).ivPortable.performClick();
        EegCollectFragment2 collect = tiles.find(EegCollectFragment2.class);
        TextView name = collect.getView().findViewById(R.id.tv_eeg_name);
        assertTrue(AppRun.waitFor(() -> name.getText().toString().equals("BYS0001（在线）")));
        return collect;
    }

    @Test
    public void aBoundAmplifierRecordsStopsAndIsUnbound() {
        HomeTiles tiles = new HomeTiles(run).logIn("13900000022");
        EegCollectFragment2 collect = openBoundAmplifier(tiles);
        // Server-side status of the device, read directly to check what the page's clicks did.
        String status = "/unify/common/device/status?id=BYS0001";

        collect.getView().findViewById(R.id.iv_start_collect).performClick();
        assertTrue(AppRun.waitFor(() -> collect.getView().findViewById(R.id.ll_btn_stop) != null)); // status 81 polled
        // The server reports 81 while collecting and 10 after the stop below.
        assertEquals("81", tiles.call("GET", status, null).getAsJsonObject("data").get("status").getAsString());
        collect.getView().findViewById(R.id.ll_btn_stop).performClick();
        AppRun.idle(0);
        // The stop goes through a ConfigDialog; only confirming it ends the collection.
        tiles.find(ConfigDialog.class).getDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRun.waitFor(() -> "采集结束".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("10", tiles.call("GET", status, null).getAsJsonObject("data").get("status").getAsString());
        TextView name = collect.getView().findViewById(R.id.tv_eeg_name);
        assertTrue(AppRun.waitFor(() -> name.getText().toString().equals("BYS0001（在线）"))); // idle again

        collect.getView().findViewById(R.id.doConfig).performClick(); // 取消配置
        AppRun.idle(0);
        // The same confirmation dialog, this time for removing the binding.
        tiles.find(ConfigDialog.class).getDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRun.waitFor(() -> "取消配置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(404, tiles.call("GET", "/unify/device/list?user_id=" + tiles.user.getUserId(), null)
                .get("code").getAsInt()); // no device left on the account
    }

    @Test
    public void theImpedanceTestOfABoundAmplifierShowsTheElectrodesToReset() {
        HomeTiles tiles = new HomeTiles(run).logIn("13900000021");
        EegCollectFragment2 collect = openBoundAmplifier(tiles);

        // Opens DetectFragment for the bound amplifier.
        collect.getView().findViewById(R.id.rl_zukang).performClick();
        AppRun.idle(100);
        DetectFragment detect = tiles.find(DetectFragment.class);
        TextView title = detect.getView().findViewById(R.id.tvTitle);
        assertTrue(AppRun.waitFor(() -> title.getText().toString().equals("24导设备阻抗检测"))); // the status, passed on
        View electrodes = detect.getView().findViewById(R.id.detectView);
        // One draw makes DetectView add its electrode views, which findViewWithTag needs later.
        electrodes.draw(new Canvas(Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888)));
        Button button = detect.getView().findViewById(R.id.btn_start_detect);
        button.performClick();
        assertTrue(AppRun.waitFor(() -> button.getText().toString().startsWith("检测中")));
        run.server.store().reportImpedance("BYS0001", 0, 150, 1000, 40); // EKG, FP1 (level 2), F7 (9), F3 (0)
        assertTrue(AppRun.waitFor(() -> button.getText().toString().equals("获取检测结果")));
        int[] drawn = new int[1];
        // A Canvas subclass that, instead of drawing, records the paint colour of the last circle
        // the F7 electrode draws.
        electrodes.findViewWithTag("F7").draw(new Canvas() {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                drawn[0] = paint.getColor();
            }
        });
        assertEquals(0xFF, Color.alpha(drawn[0])); // level 9 has a colour of its own

        button.performClick(); // ends the test and lists the electrodes to reset
        assertTrue(AppRun.waitFor(() -> button.getText().toString().equals("重新检测")));
        // The reported readings decide both lists: FP1 at level 2 goes to the suggested list, F7
        // at level 9 to the must list, and F3 at level 0 to neither.
        assertEquals("建议重载电极点：FP1，", ((TextView) detect.getView().findViewById(R.id.tv_sug_reset_dot)).getText().toString());
        assertEquals("务必重载电极点：F7，", ((TextView) detect.getView().findViewById(R.id.tv_must_reset_dot)).getText().toString());
    }

    /** The impedance page's level rule (DetectFragment draws each electrode's reading in its level's colour). */
    @Test
    public void impedanceLevelsFollowHalfTheReading() {
        ElectrodeMap map = ElectrodeMap.getInstance();
        // The pairs 61/62 and 2001/2002 pin the first and last boundaries; a negative reading
        // lands in level 15, like an over-range one.
        assertEquals(0, map.getLevel(61));
        assertEquals(1, map.getLevel(62));
        assertEquals(3, map.getLevel(250));
        assertEquals(14, map.getLevel(2001));
        assertEquals(15, map.getLevel(2002));
        assertEquals(15, map.getLevel(-2));
    }

    /** The impedance page's electrodes sit where the width the view is laid out at puts them, whenever showLayout came. */
    @Test
    public void electrodesFollowTheWidthTheViewIsLaidOutAt() {
        DetectView electrodes = new DetectView(run.app);
        electrodes.showLayout(24); // the status event may come before the first measure
        // Exact width of 720 and unspecified height, as a scrolling parent would give.
        electrodes.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        electrodes.layout(0, 0, 720, 700);
        electrodes.draw(new Canvas(Bitmap.createBitmap(720, 700, Bitmap.Config.ARGB_8888))); // adds the electrodes
        // The same LayoutParams object is read again after the relayout, so the margins are
        // updated in place.
        ViewGroup.MarginLayoutParams fp2 = (ViewGroup.MarginLayoutParams) electrodes.findViewWithTag("FP2").getLayoutParams();
        assertEquals(419, fp2.leftMargin);
        assertEquals(116, fp2.topMargin);

        electrodes.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        electrodes.layout(0, 0, 600, 580);
        // Only measure and layout at 600 ran, with no draw, yet both margins changed from 419/116
        // to 344/102. Layout alone recomputes the electrode positions.
        assertEquals(344, fp2.leftMargin);
        assertEquals(102, fp2.topMargin);

        electrodes.showLayout(8); // an 8-channel amplifier next: the full montage's other electrodes go
        // CZ is removed while FP2 stays, so FP2 belongs to the 8-channel set.
        assertNull(electrodes.findViewWithTag("CZ"));
        assertNotNull(electrodes.findViewWithTag("FP2"));
    }

    /** The binding's TaskEvent codes, as the collect page hears them. */
    public static class BindEvents {
        /**
         * Every code received, in arrival order, with duplicates kept.
         */
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(TaskEvent event) {
            codes.add(event.getCode());
        }
    }

    /** A bind whose requests cannot reach the cloud gives up after its retries, 5 s apart, and says so (516). */
    @Test
    public void aBindThatCannotReachTheCloudGivesUp() throws Exception {
        // Port 0 picks a free port, and closing the socket straight away leaves nothing listening
        // there, so requests to that address fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            // ApiClient reads its server address from this system property.
            System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        BindEvents events = new BindEvents();
        // Registered before bindDevice so that no TaskEvent posted by the bind is missed.
        EventBus.getDefault().register(events);
        new DeviceConfigurator(run.app, 7).bindDevice(7, "BYS0001");
        // A single waitFor may end before all the retries are spent, so the wait is repeated up to
        // four times and stops early once 516 arrives.
        for (int i = 0; i < 4 && !events.codes.contains(516); i++) {
            AppRun.waitFor(() -> events.codes.contains(516));
        }
        // Unregistered before the assertion, so a failure does not leave the subscriber on the
        // default bus.
        EventBus.getDefault().unregister(events);
        assertTrue(events.codes.contains(516));
    }
}
