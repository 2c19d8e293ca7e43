/*
 * Runs the Me tab's remaining jobs end to end against the run's server. The jobs are: the
 * my-checks list with paging, report and detail; deleting cancelled checks; QR codes handed to the
 * scanner; picking and changing an avatar; binding a new phone; the web pages chosen by flag; and
 * the update check. Tests set up server data directly over HTTP through book and call, or through
 * the server's store. They then drive the app by taps and read the result both on screen and back
 * from the server. setUp registers and logs in, starts MainActivity and keeps its controller so
 * started activities can be followed.
 */
package com.syrotix.baou.module.me;

import static com.syrotix.baou.module.user.LoginJobTest.PHONE;
import static com.syrotix.baou.module.user.LoginJobTest.await;
import static com.syrotix.baou.module.user.LoginJobTest.click;
import static com.syrotix.baou.module.user.LoginJobTest.find;
import static com.syrotix.baou.module.user.LoginJobTest.logIn;
import static com.syrotix.baou.module.user.LoginJobTest.meTab;
import static com.syrotix.baou.module.user.LoginJobTest.register;
import static com.syrotix.baou.module.user.LoginJobTest.text;
import static com.syrotix.baou.module.user.LoginJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.module.home.eeg.ApplyDetailFragment;
import com.syrotix.baou.module.home.eeg.EegReportDetailFragment;
import com.syrotix.baou.module.home.eeg.OnSiteServiceFragment;
import com.syrotix.baou.module.home.eeg.TestApplyNewFragment;
import com.syrotix.baou.module.me.settings.AboutFragment;
import com.syrotix.baou.module.me.settings.BindPhoneFragment;
import com.syrotix.baou.module.me.settings.SettingFragment;
import com.syrotix.baou.module.me.settings.WebViewFragment;
import com.syrotix.baou.module.user.LoginAndRegisterActivity;
import com.syrotix.baou.module.user.LoginJobTest;
import com.syrotix.baou.widget.TitleBar;
import com.syrotix.baou.widget.dialog.AppUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The Me tab's checks, QR scan, avatar and more settings jobs for a logged-in user, against the
 * cloud server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeMoreJobsTest {
    /**
     * The number the bind-phone tests move the account to; it differs from PHONE, so the server
     * must accept it as new.
     */
    private static final String NEW_PHONE = "13800138001";
    private AppRun run;
    /**
     * Kept so that run.follow can pick up activities started from MainActivity.
     */
    private ActivityController<com.syrotix.baou.main.MainActivity> main;
    private MeFragmentNew me;

    @Before
    public void setUp() {
        run = new AppRun();
        LoginJobTest.registerAndLogIn(run);
        main = run.startMain();
        me = meTab(main.get());
    }

    @After
    public void tearDown() {
        run.stop();
    }

    // ------------------------------------------------------------------ my checks

    @Test
    public void myChecksPageOnOpenTheDetailAndTheReport() throws Exception {
        // Eleven bookings, one more than the first page shows, so paging is exercised.
        List<Integer> booked = book(11);
        // book returns ids oldest first, so index 10 is the newest of the eleven.
        int newest = booked.get(10);
        // Filing a report moves that check to the read state and gives it a report to open.
        run.server.store().fileReport(newest, "周医生", "背景活动正常，未见痫样放电。");

        click(me, R.id.rl_my_check);
        InspectionFragment page = find(main(), InspectionFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.rv_list);
        // The first page holds 10 of the 11 checks.
        await(() -> list.getAdapter().getItemCount() == 10);
        AppRun.idle(300);   // the refresh header's close
        // the newest first: read, with its report to see
        View first = row(list, 0);
        assertEquals("已读图", rowText(first, R.id.apply_status));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_see_test).getVisibility());
        // The second row has no report, so its see-report button is hidden.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_see_test).getVisibility());

        // Fetching row 9 scrolls to the last loaded row, where a pull up asks for the next page.
        row(list, 9);       // scrolled to the end
        pullUp(page.getView().findViewById(R.id.refresh_layout));
        // The second page brings the eleventh, oldest check.
        await(() -> list.getAdapter().getItemCount() == 11);

        // Row 0 is still the newest check, the one with the report.
        row(list, 0).findViewById(R.id.tv_see_test).performClick();
        AppRun.idle(100);
        EegReportDetailFragment report = find(main(), EegReportDetailFragment.class);
        await(() -> "脑电医生：周医生".equals(text(report, R.id.tv_report_doctor_name)));
        assertTrue(report.getView().findViewById(R.id.tv_report_doctor_name).isShown());
        assertTrue(text(report, R.id.tv_desc).contains("未见痫样放电"));

        // Back closes the report and returns to the list before the card is tapped.
        main().onBackPressed();
        AppRun.idle(500);
        row(list, 0).findViewById(R.id.cv_apply).performClick();
        AppRun.idle(100);
        ApplyDetailFragment detail = find(main(), ApplyDetailFragment.class);
        // The number is read from the server's own record of the reservation to compare with the
        // page.
        String number = reservation(newest).get("reservation_number").getAsString();
        await(() -> ("检测单号：" + number).equals(text(detail, R.id.apply_num)));
        assertEquals("已读图", text(detail, R.id.apply_status));
        assertTrue(detail.getView().findViewById(R.id.apply_num).isShown());
    }

    @Test
    public void onlyACancelledCheckCanBeDeleted() throws Exception {
        List<Integer> booked = book(2);
        // booked.get(1) is the newer of the two, so it is row 0; the status set here shows there
        // as 已取消.
        run.server.store().setReservationStatus(booked.get(1), "7");

        click(me, R.id.rl_my_check);
        InspectionFragment page = find(main(), InspectionFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.rv_list);
        await(() -> list.getAdapter().getItemCount() == 2);
        AppRun.idle(300);
        assertEquals("已取消", rowText(row(list, 0), R.id.apply_status));
        // Only the cancelled row shows its delete control.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_delete_single).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.ll_delete_single).getVisibility());

        row(list, 0).findViewById(R.id.btnDelete).performClick();
        await(() -> "删除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        await(() -> list.getAdapter().getItemCount() == 1);
        // The server's detail no longer answers 200 for the deleted check, while the other check
        // remains.
        assertNull(reservation(booked.get(1)));
        assertNotNull(reservation(booked.get(0)));
        // the remaining check is not cancelled: a long press on it offers no delete
        assertFalse(row(list, 0).findViewById(R.id.cv_apply).performLongClick());
    }

    // ------------------------------------------------------------------ QR scan

    @Test
    public void aDoctorLinkOpensTheOnSiteBookingWithThatDoctor() {
        QRCodeScanActivity scan = scan();
        // dealDecode is fed a decoded result directly, with no camera; only the link's page and
        // parameter differ from the next test.
        scan.dealDecode(new Result("http://app.example/hello.html?doctor_id=101", null, null, BarcodeFormat.QR_CODE), null, 1f);
        AppRun.idle(500);
        assertTrue(scan.isFinishing());

        OnSiteServiceFragment onSite = find(main(), OnSiteServiceFragment.class);
        assertTrue(onSite.isVisible());
        TestApplyNewFragment form = find(main(), TestApplyNewFragment.class);
        TextView doctor = form.getView().findViewById(R.id.apply_doctor_name);
        // The doctor's hospital and name arrive asynchronously for doctor 101, hence await.
        await(() -> "第一人民医院 张医生".equals(doctor.getText().toString()));
        // Once filled from the code, the doctor field is not clickable.
        assertFalse(doctor.isClickable());
    }

    @Test
    public void anyOtherCodeShowsTheWarning() {
        QRCodeScanActivity scan = scan();
        // Same host and id value, but not the page and parameter that the previous test's link
        // used.
        scan.dealDecode(new Result("http://app.example/other.html?id=101", null, null, BarcodeFormat.QR_CODE), null, 1f);
        AppRun.idle(500);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("二维码"));
        assertTrue(scan.isFinishing());
        // The scanner still closes, and no on-site booking page is opened.
        assertFalse(shown(main(), OnSiteServiceFragment.class));
    }

    // ------------------------------------------------------------------ avatar

    @Test
    public void pickAnAvatarThenViewItAndChangeIt() throws Exception {
        // no avatar yet: the tap picks one
        click(me, R.id.iv_head);
        // The tap opened a chooser; pick answers it with a red picture.
        pick(photo("first.png", Color.RED));
        // The upload finishes asynchronously, and the session user gets the new file id when it
        // does.
        await(() -> !empty(sessionUser().getImageFileId()));
        String firstId = sessionUser().getImageFileId();
        // The id the app holds matches the one the server stores for the account, and the file
        // downloads with content.
        assertEquals(firstId, serverUser().get("image_file_id").getAsString());
        assertTrue(download(firstId).length > 0);

        // with one: the tap shows it, with "change photo"
        click(me, R.id.iv_head);
        // Now that an avatar exists, the same tap opens the picture view instead of the picker.
        AppRun.idle(400);
        PictureViewChangePhotoFragment view = find(main(), PictureViewChangePhotoFragment.class);
        // The view is given the file's download URL, built from the file id.
        assertEquals("http://app.example/cloud/unify/common/file?file_id=" + firstId,
                ((ArrayList<?>) view.getArguments().getSerializable("imgUrls")).get(0));
        click(view, R.id.tv_change_photo);
        // A blue picture, so the second upload differs from the first.
        pick(photo("second.png", Color.BLUE));
        // Waits for both the new id and the picture view closing itself.
        await(() -> !firstId.equals(sessionUser().getImageFileId()) && !view.isAdded());
        String secondId = sessionUser().getImageFileId();
        assertEquals(secondId, serverUser().get("image_file_id").getAsString());
        assertTrue(download(secondId).length > 0);
    }

    // ------------------------------------------------------------------ settings

    @Test
    public void bindAnotherPhoneWithAnSmsCodeThenLogInWithIt() {
        BindPhoneFragment page = bindPhonePage();
        type(page, R.id.et_telNum, NEW_PHONE);
        click(page, R.id.tv_send_verification_code);
        await(() -> "验证码已经发送，请查收".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The code is read from the server's store of codes sent to NEW_PHONE under the register
        // purpose.
        type(page, R.id.et_bind_verCode, run.server.store().lastCode("register", NEW_PHONE));
        submit(page);
        await(() -> "修改成功,请重新登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Binding logs the user out: the session is cleared and main closes.
        assertNull(UserSession.getUserInfo(run.app));
        assertTrue(main().isFinishing());

        // run.follow builds the login activity that main started.
        ActivityController<LoginAndRegisterActivity> login = run.follow(main());
        // The old number no longer has an account, while the new one logs in with the unchanged
        // password.
        logIn(login.get(), PHONE, "secret12", "不存在该账号");
        logIn(login.get(), NEW_PHONE, "secret12", "登录成功");
    }

    @Test
    public void bindPhoneChecksTheNumberAndTheCode() {
        BindPhoneFragment page = bindPhonePage();
        type(page, R.id.et_telNum, PHONE);
        click(page, R.id.tv_send_verification_code);
        await(() -> "您当前已使用该手机号".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));   // 702

        type(page, R.id.et_telNum, NEW_PHONE);
        type(page, R.id.et_bind_verCode, "");
        // An empty code is caught locally before any request, so the toast is read at once without
        // waiting.
        submit(page);
        assertEquals("验证码为空", ShadowToast.getTextOfLatestToast());
        click(page, R.id.tv_send_verification_code);
        await(() -> "验证码已经发送，请查收".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String code = run.server.store().lastCode("register", NEW_PHONE);
        // Picks a code sure to differ from the real one: a real 000000 gets 111111, and any other
        // real code gets 000000.
        type(page, R.id.et_bind_verCode, code.equals("000000") ? "111111" : "000000");
        submit(page);
        await(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));       // 604
        // After the failures the account still has its original number.
        assertEquals(PHONE, UserSession.getUserInfo(run.app).getUser().getPhone());
    }

    @Test
    public void eachPageFlagLoadsItsOwnPage() throws Exception {
        click(me, R.id.rl_help);
        // Each entry opens the same WebViewFragment; the loaded URL shows which page it chose.
        assertEquals("http://docs.example/help/", loadedUrl(find(main(), WebViewFragment.class)));
        assertEquals("帮助中心", ((TextView) find(main(), WebViewFragment.class).getView().findViewById(R.id.tv_center_title)).getText().toString());
        // Back closes the web page before the next entry is tapped.
        main().onBackPressed();
        AppRun.idle(500);

        click(me, R.id.rl_setting);
        SettingFragment settings = find(main(), SettingFragment.class);
        click(settings, R.id.rl_privacy_policy);
        assertEquals("http://docs.example/agreement", loadedUrl(find(main(), WebViewFragment.class)));
        main().onBackPressed();
        AppRun.idle(500);

        click(settings, R.id.rl_about);
        // The about page's link opens a page bundled in the app's assets.
        click(find(main(), AboutFragment.class), R.id.SLASA);
        assertEquals("file:///android_asset/server.html", loadedUrl(find(main(), WebViewFragment.class)));
        try (java.io.InputStream page = run.app.getAssets().open("server.html")) { // shipped with the app
            // Scanner with the \A delimiter reads the whole asset as one token.
            assertTrue(new java.util.Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("<title>用户协议</title>"));
        }
        // Three backs close the web page, the about page and settings, returning to the main tabs.
        main().onBackPressed();
        AppRun.idle(500);
        main().onBackPressed();
        AppRun.idle(500);
        main().onBackPressed();
        AppRun.idle(500);

        // the usage manual opens from the device tab's guide; the same page, flag 2
        find(main(), MainFragment.class).showTabFragment(WebViewFragment.newInstance(2));
        AppRun.idle(500);
        assertEquals("http://docs.example/manual/", loadedUrl(find(main(), WebViewFragment.class)));
    }

    @Test
    public void checkForUpdateFromSettings() {
        click(me, R.id.rl_setting);
        SettingFragment settings = find(main(), SettingFragment.class);
        click(settings, R.id.rl_check_update);
        // Robolectric does not run started services by itself, so the run starts them for the
        // check to take place.
        run.runStartedServices();
        await(() -> "当前版本已是最新版本".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // When the app is already current, no update dialog is added.
        assertNull(updateDialog());

        // Raising the server's version above the shown v1.0.0 makes the next check find an update.
        run.server.store().setAppVersion(2, "1.0.1");
        LoginJobTest.debounceReady();
        click(settings, R.id.rl_check_update);
        run.runStartedServices();
        // The dialog is a fragment in main's fragment manager, found by updateDialog.
        await(() -> updateDialog() != null);
        assertEquals("发现新版本", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ steps

    private FragmentActivity main() {
        return main.get();
    }

    private UserInfoResponse.UserBean sessionUser() {
        // Reads the user from the session on each call, so waits see updates written after an
        // upload.
        return UserSession.getUserInfo(run.app).getUser();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // scrollToPosition only asks for the scroll, and the holder exists only after layout. So
        // it is polled up to 40 times with 50 ms idles, about two seconds, and the test fails
        // naming the position if it never appears.
        list.scrollToPosition(position);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        for (int i = 0; i < 40 && holder == null; i++) {
            AppRun.idle(50);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("row " + position + " not laid out", holder);
        return holder.itemView;
    }

    /** The user's drag up at the end of the list, which asks for the next page. */
    private static void pullUp(View layout) {
        // All events share one down time; x is the centre and the drag starts at 80% of the
        // height.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() * 0.8f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves raise the finger 200 then 400 pixels over 40 ms, and it lifts where it
        // stopped: a drag upward, as made at the end of a list.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 400, 0));
        AppRun.idle(100);
    }

    /**
     * The submit action is a toolbar menu item in the title bar, so it is triggered through the
     * menu by its id.
     */
    private static void submit(Fragment page) {
        ((TitleBar) page.getView().findViewById(R.id.title_bar)).getToolbar().getMenu()
                .performIdentifierAction(R.id.action_submit, 0);
        AppRun.idle(100);
    }

    private BindPhoneFragment bindPhonePage() {
        // Goes from the Me tab to settings, then the phone row, and returns the page that was
        // pushed.
        click(me, R.id.rl_setting);
        click(find(main(), SettingFragment.class), R.id.rl_phone);
        return find(main(), BindPhoneFragment.class);
    }

    /** The scanner opened from the Me tab's row. */
    private QRCodeScanActivity scan() {
        click(me, R.id.rl_scan);
        // run.follow builds the activity the tap started, here the scanner.
        ActivityController<QRCodeScanActivity> scan = run.follow(main());
        return scan.get();
    }

    private static boolean shown(FragmentActivity activity, Class<? extends Fragment> type) {
        // find fails with an AssertionError when the fragment is absent, which is turned into
        // false.
        try {
            find(activity, type);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The URL the page's web view was asked to load. */
    private static String loadedUrl(WebViewFragment page) {
        // The web view is found by type anywhere in the page's tree, not by id.
        android.webkit.WebView web = webView(page.getView());
        assertNotNull("no web view", web);
        // The shadow records the last URL passed for loading, even though nothing is rendered.
        return shadowOf(web).getLastLoadedUrl();
    }

    private static android.webkit.WebView webView(View view) {
        // Depth-first search: the first WebView in child order wins, and null comes back if the
        // tree holds none.
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private AppUpdateDialog updateDialog() {
        // Scans main's fragments; null means no update dialog is showing.
        for (Fragment f : main().getSupportFragmentManager().getFragments()) {
            if (f instanceof AppUpdateDialog) {
                return (AppUpdateDialog) f;
            }
        }
        return null;
    }

    /** A picture in the app's files, as the gallery would hand it over. */
    private File photo(String name, int color) throws Exception {
        // A 64×48 bitmap in one solid colour makes a real PNG; the quality of 100 is ignored for
        // PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Written under the given name in the app's files directory, so the first and second
        // pictures are separate files.
        File file = new File(run.app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the picker's gallery request with the picture, as the gallery does: a content: URI. */
    private void pick(File picture) throws Exception {
        AppRun.idle(100);
        ShadowActivity shadow = shadowOf(main());
        // The tap must have started an activity for result; it is taken from the shadow and must
        // be a chooser.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, request.getAction());
        // The URI's last segment comes from the file name's hash, so the two pictures get
        // different URIs.
        Uri gallery = Uri.parse("content://media/external/images/media/" + Math.abs(picture.getName().hashCode()));
        // The shadow content resolver returns this file's stream when the app opens the URI.
        shadowOf(run.app.getContentResolver()).registerInputStream(gallery, new java.io.FileInputStream(picture));
        // Delivers RESULT_OK with the URI as data to the request the app made.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(gallery));
        AppRun.idle(100);
    }

    /** Books the given number of EEG tests (one a day) for the logged-in user; ids oldest first. */
    private List<Integer> book(int count) throws Exception {
        int user = sessionUser().getUserId();
        // Asks the server for bookable days of map 4 from tomorrow to 25 days on; if count exceeds
        // the days returned, days.get fails.
        JsonArray days = call("GET", "/neuroCloud/cloud/detection/reservation/number/list?detection_map_id=4&start_date="
                + LocalDate.now().plusDays(1) + "&end_date=" + LocalDate.now().plusDays(25))
                .getAsJsonObject("data").getAsJsonArray("rows");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JsonObject day = days.get(i).getAsJsonObject();
            int dayId = day.getAsJsonObject("detection_day").get("detection_day_id").getAsInt();
            // Takes the first slot of each day, so each booking lands on a different day.
            int slotId = day.getAsJsonArray("day_detail_list").get(0).getAsJsonObject().get("day_detail_id").getAsInt();
            // Each booking needs a fresh reservation code, sent to PHONE and read back from the
            // server's store.
            call("GET", "/neuroCloud/cloud/detection/reservation/verify_code?phone=" + PHONE);
            JsonObject added = call("POST", "/neuroCloud/cloud/detection/reservation/add?detection_map_id=4"
                    + "&detection_day_id=" + dayId + "&day_detail_id=" + slotId + "&subscriber_id=" + user
                    + "&detected_person_name=" + URLEncoder.encode("张三", "UTF-8") + "&phone=" + PHONE + "&gender=1"
                    + "&verify_code=" + run.server.store().lastCode("reservation", PHONE));
            // Any answer other than code 200 stops the test here.
            assertEquals(200, added.get("code").getAsInt());
        }
        JsonArray rows = call("GET", "/neuroCloud/cloud/detection/reservation/list?subscriber_id=" + user
                + "&page=0&page_size=100").getAsJsonObject("data").getAsJsonArray("rows");
        // The rows are walked backwards to give ids oldest first, the order the tests index by,
        // for example get(10) as the newest of 11.
        for (int i = rows.size() - 1; i >= 0; i--) {
            ids.add(rows.get(i).getAsJsonObject().getAsJsonObject("reservation").get("reservation_id").getAsInt());
        }
        return ids;
    }

    private JsonObject reservation(int id) throws Exception {
        JsonObject detail = call("GET", "/neuroCloud/cloud/detection/reservation/detail?reservation_id=" + id);
        // A non-200 code gives null, which the deletion test reads as the reservation being gone.
        return detail.get("code").getAsInt() == 200 ? detail.getAsJsonObject("data").getAsJsonObject("reservation") : null;
    }

    /** The account as the server keeps it (its login answer). */
    private JsonObject serverUser() throws Exception {
        // Logging in again with the test password returns the account as the server keeps it.
        return call("POST", "/neuroCloud/unify/user/login?platform=2&mobile=" + PHONE + "&password=secret12")
                .getAsJsonObject("data").getAsJsonObject("user");
    }

    private byte[] download(String fileId) throws Exception {
        // Fetches from the server's file endpoint, the same path the picture view is given.
        HttpURLConnection c = (HttpURLConnection) new URL(run.server.url() + "/cloud/unify/common/file?file_id=" + fileId).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private JsonObject call(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(run.server.url() + path).openConnection();
        c.setRequestMethod(method);
        // The body is parsed as UTF-8 JSON; an HTTP error status makes getInputStream throw
        // instead.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
