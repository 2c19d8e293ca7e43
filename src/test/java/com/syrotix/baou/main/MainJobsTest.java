package com.syrotix.baou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.module.device.EntranceFragment2;
import com.syrotix.baou.module.home.HomeFragment;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmItem;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmRepository;
import com.syrotix.baou.module.me.MeFragmentNew;
import com.syrotix.baou.module.user.LoginAndRegisterActivity;
import com.syrotix.baou.widget.dialog.AppUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

/** The jobs MainActivity and its start-up services do, as the program starts them. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server and EventBus, and the app's server property points at that
        // server.
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void bottomTabsShowTheirFragments() {
        MainFragment mainFragment = mainFragment(startMain());
        ViewGroup tabs = mainFragment.getView().findViewById(R.id.bottomTabLayout);

        // Tab children 1, 2 and 0 map to EntranceFragment2, MeFragmentNew and HomeFragment; each
        // 500 ms idle lets the fragment switch run.
        tabs.getChildAt(1).performClick();
        AppRun.idle(500);
        assertTrue(visibleTab(mainFragment) instanceof EntranceFragment2);
        tabs.getChildAt(2).performClick();
        AppRun.idle(500);
        assertTrue(visibleTab(mainFragment) instanceof MeFragmentNew);
        tabs.getChildAt(0).performClick();
        AppRun.idle(500);
        assertTrue(visibleTab(mainFragment) instanceof HomeFragment);
    }

    @Test
    public void aQuicklyDeniedPermissionStillMovesOn() {
        // Only create runs, so the permission request made there is read before start and resume.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        assertNotNull(request);
        // One denial result for each requested permission, same length and order.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // denied while the logo is still fading in
        assertTrue(splash.get().findViewById(R.id.iv_splash).getAlpha() <= 0.9f);
        splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        splash.start().resume().visible();

        // 2500 ms later the splash still moves on, and on this first start it opens the guide.
        AppRun.idle(2500);
        ActivityController<Activity> next = run.follow(splash.get());
        assertEquals(GuideActivity.class, next.get().getClass());
    }

    @Test
    public void startUpReArmsAStoredReminder() {
        // The reminder time is one hour ahead, and it is saved before start-up so start-up finds
        // it.
        long at = System.currentTimeMillis() + 3600_000L;
        AlarmItem item = new AlarmItem("丙戊酸钠，250mg", "饭后", 71, at);
        item.setUpdateTime(System.currentTimeMillis());
        new AlarmRepository(run.app).save(item);

        startMain();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm is armed at exactly the stored time.
        assertEquals(at, alarm.getTriggerAtMs());
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // Publishes version 2, "1.0.1", on the server so the update check finds it newer.
        run.server.store().setAppVersion(2, "1.0.1");
        ActivityController<MainActivity> main = startMain();

        await(() -> updateDialog(main.get()) != null);
        assertNotNull(updateDialog(main.get()));
        assertEquals("发现新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServerVersionBeingCurrentShowsNoDialog() throws Exception {
        ActivityController<MainActivity> main = startMain();
        // With the server's version left as it is, this gives the check about 1 s of real time (20
        // × 50 ms) with the main looper idled.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            AppRun.idle(0);
        }
        assertEquals(null, updateDialog(main.get()));
    }

    @Test
    public void theDialogsButtonDownloadsTheApkWithItsProgressAndInstallsIt() throws Exception {
        Signature ours = new Signature(new byte[]{1, 2, 3});
        // The same signature for the app and the file, so the download should install.
        File apk = downloadFromTheUpdateDialog(ours, ours);

        await(() -> shadowOf(run.app).peekNextStartedActivity() != null);
        Intent install = shadowOf(run.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the file through the app's content provider, by its file
        // name.
        assertEquals("content://com.syrotix.baou.provider/download/" + apk.getName(), install.getData().toString());
        // The downloaded file has the 40 000 bytes the server published.
        assertEquals(40000, apk.length());
        // Notification id 3 carries the download progress and ends with the install prompt.
        Notification progress = shadowOf(notifications()).getNotification(3);
        assertEquals("下载完成 点击安装", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void anApkSignedByAnotherKeyIsDeletedAndNotInstalled() throws Exception {
        // The file's signature differs from the app's, so the download is deleted and no install
        // or notification 3 follows.
        File apk = downloadFromTheUpdateDialog(new Signature(new byte[]{1, 2, 3}), new Signature(new byte[]{9, 9, 9}));

        await(() -> "出现错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("出现错误", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
        assertNull(shadowOf(run.app).peekNextStartedActivity());
        assertNull(shadowOf(notifications()).getNotification(3));
    }

    /**
     * Publishes version 2 with a 40 000-byte package on the server, gives the app the signature
     * {@code ours} and the downloaded file the signature {@code theirs} (what the package manager
     * would read from it), and taps "立即更新" in the update dialog. Returns where the file lands.
     */
    private File downloadFromTheUpdateDialog(Signature ours, Signature theirs) throws Exception {
        run.server.store().setAppVersion(2, "1.0.1");
        run.server.store().setAppApk("baou-1.0.1.apk", new byte[40000]);
        File apk = new File(new File(Environment.getExternalStorageDirectory(), "download"), "baou-1.0.1.apk");
        ShadowPackageManager packages = shadowOf(run.app.getPackageManager());
        // Gives the installed app the signature ours.
        packages.getInternalMutablePackageInfo(run.app.getPackageName()).signatures = new Signature[]{ours};
        PackageInfo archive = new PackageInfo();
        archive.packageName = run.app.getPackageName();
        archive.signatures = new Signature[]{theirs};
        // Whatever reads the archive at this path gets the signature theirs back.
        packages.setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        ActivityController<MainActivity> main = startMain();
        await(() -> updateDialog(main.get()) != null);

        // btn_right is the dialog button that starts the download.
        updateDialog(main.get()).getView().findViewById(R.id.btn_right).performClick();
        // Runs the services the tap started; the file path is returned so callers can check it
        // after the download.
        run.runStartedServices();
        return apk;
    }

    private NotificationManager notifications() {
        return (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aCachedWristbandFileIsUploadedAndDeleted() throws Exception {
        int userId = logIn("13800000072");
        // Uses the same "bong file/<user id>" folder under the files dir that the recording
        // service writes to.
        File folder = new File(run.app.getFilesDir(), "bong file/" + userId);
        assertTrue(folder.mkdirs());
        File cached = new File(folder, "bong_20261216.txt");
        try (FileWriter out = new FileWriter(cached)) {
            out.write("20261216 101500,72,0\n");
        }
        // BigInteger with sign 1 reads the digest as positive, and %032x pads it back to 32 hex
        // digits when leading zero bytes are dropped.
        String md5 = String.format("%032x",
                new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(cached.toPath()))));

        startMain();

        await(() -> !cached.exists());
        assertFalse(cached.exists());
        // The server's fast-upload lookup for that MD5 is expected to answer code 531 after the
        // upload.
        assertEquals(531, call("GET", "/neuroCloud/unify/upload/fast?md5=" + md5).get("code").getAsInt());
    }

    @Test
    public void theFloatBallWithoutAUserOpensLogin() {
        // No session is saved here, so tapping the ball opens the login screen.
        ActivityController<MainActivity> main = startMain();
        ball(main.get()).performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFloatBallConfirmPostsAnUnknownCauseMark() throws Exception {
        int userId = logIn("13800000073");
        ActivityController<MainActivity> main = startMain();

        ball(main.get()).performClick();
        // The ball's tap shows the panel tagged MenuPanel, and its "确定" text confirms the mark.
        View panel = main.get().getWindow().getDecorView().findViewWithTag("MenuPanel");
        assertEquals(View.VISIBLE, panel.getVisibility());
        viewWithText(panel, "确定").performClick();

        await(() -> "添加异常标记成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("添加异常标记成功", ShadowToast.getTextOfLatestToast());
        // Reads the first type-2 log row for this patient from the server to see what the app
        // posted.
        JsonObject log = call("GET", "/neuroCloud/cloud/morbidity_log/list?type=2&patient_id=" + userId)
                .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject()
                .getAsJsonObject("morbidity_log");
        assertEquals("不明原因", log.get("morbidity_type_name").getAsString());
        assertEquals(128012L, log.get("morbidity_type").getAsLong());
    }

    @Test
    public void theFloatBallConfirmForAnUnknownAccountToldItFailed() throws Exception {
        // User id 987654 is saved without being registered on the server, so the post is expected
        // to fail.
        UserInfoResponse.UserBean user = new UserInfoResponse.UserBean();
        user.setUserId(987654);
        UserInfoResponse info = new UserInfoResponse();
        info.setUser(user);
        UserSession.saveUserInfo(run.app, info);
        ActivityController<MainActivity> main = startMain();

        ball(main.get()).performClick();
        viewWithText(main.get().getWindow().getDecorView().findViewWithTag("MenuPanel"), "确定").performClick();

        await(() -> "添加异常标记失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("添加异常标记失败", ShadowToast.getTextOfLatestToast());
    }

    /** MainActivity as a second start opens it, with the services it starts run. */
    private ActivityController<MainActivity> startMain() {
        run.grantStartPermissions();
        // Builds MainActivity without the splash, the way a second start reaches it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        run.runStartedServices();
        // 500 ms lets start-up tasks posted with short delays run.
        AppRun.idle(500);
        return main;
    }

    /** Registers an account on the server and saves the session the way the login job does. */
    private int logIn(String phone) throws Exception {
        // The server's store keeps the verification code it issued, so registration can send it
        // back.
        call("GET", "/neuroCloud/unify/user/register/verify_code?mobile=" + phone);
        JsonObject reg = call("POST", "/neuroCloud/unify/user/register?mobile=" + phone + "&user_type=1&password=secret1"
                + "&verify_code=" + run.server.store().lastCode("register", phone));
        UserInfoResponse.UserBean user = new UserInfoResponse.UserBean();
        // Saves the user id the server assigned, with the phone, in the form the app reads as a
        // session.
        user.setUserId(reg.getAsJsonObject("data").get("user_id").getAsInt());
        user.setPhone(phone);
        UserInfoResponse info = new UserInfoResponse();
        info.setUser(user);
        UserSession.saveUserInfo(run.app, info);
        return user.getUserId();
    }

    private static MainFragment mainFragment(ActivityController<MainActivity> main) {
        // Assumes the first fragment of the activity is the MainFragment; any other type fails the
        // cast.
        return (MainFragment) main.get().getSupportFragmentManager().getFragments().get(0);
    }

    private static Fragment visibleTab(MainFragment mainFragment) {
        for (Fragment f : mainFragment.getChildFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static AppUpdateDialog updateDialog(MainActivity activity) {
        // The update dialog is a fragment of the activity, so this returns null until it is added.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppUpdateDialog) {
                return (AppUpdateDialog) f;
            }
        }
        return null;
    }

    private static View ball(Activity activity) {
        return activity.getWindow().getDecorView().findViewWithTag("DraggableBall");
    }

    /**
     * Depth-first, it returns the first TextView whose text equals the given string, or null if
     * none matches.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private JsonObject call(String method, String path) throws Exception {
        // Each call opens a new connection to the test server; HttpURLConnection throws from
        // getInputStream on an error status, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(run.server.url() + path).openConnection();
        c.setRequestMethod(method);
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Replies and downloads come on other threads in real time: wait up to 20 s of it.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // Sleeping lets other threads deliver, and idle() then runs what they posted to the
            // main looper. It returns without a result, so callers assert the condition again.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
