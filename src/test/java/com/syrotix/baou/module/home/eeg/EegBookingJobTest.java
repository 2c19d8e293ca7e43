/*
 * Drives the EEG booking screens end to end under Robolectric. Each test starts a fresh AppRun
 * logged in with its own phone number and a last known network fix, then taps through the real
 * fragments and dialogs while replies come from run.server on network threads. Bookings are made
 * either through the form or through book(), which calls the same reservation endpoints the form
 * sends to, and results are checked both on screen and in run.server.store(). Replies arrive on
 * other threads, so UI checks after a request go through waitFor, dialog or awaitRequests first.
 * waitFor here does not fail on its own, which is why most waits are followed by an assertion of
 * the same condition.
 */
package com.syrotix.baou.module.home.eeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.module.home.HomeJobTest;
import com.syrotix.baou.module.home.HomeTiles;
import com.syrotix.baou.widget.TextAndEdit;
import com.syrotix.baou.widget.dialog.AddDataListDialog;
import com.syrotix.baou.widget.dialog.AddDoctorDialog;
import com.syrotix.baou.widget.dialog.AddWheelDialog;
import com.syrotix.baou.widget.dialog.HospitalTestTimeDialog;
import com.syrotix.baou.widget.dialog.OrganizationCityDialog;
import com.syrotix.baou.widget.dialog.ScheduleDialog;
import com.weigan.loopview.LoopView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * EEG on-site test booking from the home tab's tile (OnSiteServiceFragment): the form, my
 * applications, their detail and the EEG report, against the server stand-in. (A doctor from a QR
 * link: MeMoreJobsTest starts the form the way the scan does.)
 * The host is in Guangzhou: its last network fix says so, and HomeJobTest's geocoder places it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobTest.CityGeocoder.class)
public class EegBookingJobTest {
    /**
     * Created anew by startLoggedIn in each test and stopped in tearDown, so every test has to
     * begin with startLoggedIn or tearDown finds it null.
     */
    private AppRun run;

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Grants the permissions the screens ask for, gives the location manager a network fix at
     * 23.13, 113.27 stamped with the current time, and logs the phone number in; HomeTiles.start()
     * runs last, so the fix is already in place when the app starts.
     */
    private HomeTiles startLoggedIn(String phone) {
        run = new AppRun();
        shadowOf(run.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE);
        // A network-provider fix, the same provider that is enabled and given as the last known
        // location below.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.27);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        return new HomeTiles(run).logIn(phone).start();
    }

    @Test
    public void formBooksATestAndSwitchesToMyApplications() {
        // The login number is also the profile's phone, so the contact phone field below starts
        // with it.
        HomeTiles t = startLoggedIn("13800000091");
        OnSiteServiceFragment host = t.open(R.id.ll_electrical_inspection, OnSiteServiceFragment.class);
        TestApplyNewFragment form = t.find(TestApplyNewFragment.class);
        View v = form.getView();
        // Waits for the location client to finish, so the fix's city is known before the hospital
        // and organisation dialogs open.
        waitForLocation();
        // a first booking: the contact comes from the profile
        assertEquals("13800000091", field(v, R.id.apply_contact_phone).getEditText());
        // Each of these five rows is a TextAndEdit; each must show its edit box and a non-empty
        // title.
        for (int row : new int[]{R.id.apply_name, R.id.apply_patientNum, R.id.apply_idCardNum, R.id.apply_contact_name, R.id.apply_contact_phone}) {
            assertEquals(View.VISIBLE, field(v, row).getEditView().getVisibility()); // a field to type in, under its title
            assertTrue(field(v, row).getTitle().length() > 0);
        }
        // Text is set on the edit views directly, with no key events.
        field(v, R.id.apply_name).getEditView().setText("王小明");
        field(v, R.id.apply_patientNum).getEditView().setText("BA-77");
        tap(v.findViewById(R.id.apply_rbt_man));

        // recommended doctor: the hospitals of the fix's city, then the hospital's doctors
        tap(v.findViewById(R.id.apply_rbt_doctor));
        // With the recommended-doctor radio chosen, tapping the doctor name opens AddDoctorDialog.
        tap(v.findViewById(R.id.apply_doctor_name));
        AddDoctorDialog doctors = dialog(t, AddDoctorDialog.class);
        RecyclerView hospitalList = doctors.getView().findViewById(R.id.hospital_list);
        // The fix's city has one hospital.
        waitFor(() -> hospitalList.getAdapter().getItemCount() == 1);
        row(hospitalList, 0).performClick(); // tapped twice before its doctors come: they are listed once
        click(hospitalList, 0);
        RecyclerView doctorList = doctors.getView().findViewById(R.id.doctor_list);
        waitFor(() -> doctorList.getAdapter().getItemCount() == 2);
        // Two rows alone would also be seen before a late second reply; awaitRequests lets any
        // such reply land, and the next assert then catches doubled doctors (four rows instead of
        // two).
        awaitRequests();
        assertEquals(2, doctorList.getAdapter().getItemCount());
        // The first doctor, then submit: the field reads hospital, a space, then doctor name.
        click(doctorList, 0);
        tap(doctors.getView().findViewById(R.id.tv_submit_prescriptions));
        assertEquals("第一人民医院 张医生", ((TextView) v.findViewById(R.id.apply_doctor_name)).getText().toString());

        // test type
        tap(v.findViewById(R.id.apply_testWay));
        AddWheelDialog types = dialog(t, AddWheelDialog.class);
        // Confirming the wheel without turning it takes its first entry.
        tap(types.getView().findViewById(R.id.wheel_dialog_confirm));
        assertEquals("常规脑电图", field(v, R.id.apply_testWay).getContent());

        // organisation in the fix's city offering it (the doctor's hospital)
        tap(v.findViewById(R.id.apply_hospitalName));
        AddDataListDialog orgs = dialog(t, AddDataListDialog.class);
        // The dialog opens on the fix's city.
        assertEquals("广州市", ((TextView) orgs.getView().findViewById(R.id.tv_choose_address)).getText().toString());
        RecyclerView orgList = orgs.getView().findViewById(R.id.rv_date_list);
        assertEquals(1, orgList.getAdapter().getItemCount());
        pickCity(t, orgs, 1); // 深圳市: the doctor's hospital is not there
        waitFor(() -> orgList.getAdapter().getItemCount() == 0);
        assertEquals(0, orgList.getAdapter().getItemCount());
        // The near-to-far label is hidden for a city other than the fix's.
        assertEquals(View.GONE, orgs.getView().findViewById(R.id.tv_fromNearToFar).getVisibility());
        pickCity(t, orgs, 0); // 广州市, the fix's city: nearest first
        waitFor(() -> orgList.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, orgs.getView().findViewById(R.id.tv_fromNearToFar).getVisibility());
        click(orgList, 0);
        tap(orgs.getView().findViewById(R.id.tv_submit_prescriptions));
        assertEquals("第一人民医院", field(v, R.id.apply_hospitalName).getContent());
        // By now test type and organisation are both chosen, and the total price reads 150.
        assertEquals("150", ((TextView) v.findViewById(R.id.apply_total_price)).getText().toString());

        // time slot: first day, first time
        tap(v.findViewById(R.id.apply_hospital_testTime));
        HospitalTestTimeDialog times = dialog(t, HospitalTestTimeDialog.class);
        // Position 0 in the week list, then position 0 in the day list; the chosen slot's text
        // ends with its time.
        click(times.getView().findViewById(R.id.week_list), 0);
        click(times.getView().findViewById(R.id.day_list), 0);
        tap(times.getView().findViewById(R.id.tv_submit_prescriptions));
        assertTrue(field(v, R.id.apply_hospital_testTime).getContent().endsWith("08:30"));

        // SMS code to the account's phone, with a countdown on the button
        TextView send = v.findViewById(R.id.tv_send_verification_code);
        tap(send);
        // The button is disabled while it counts down: 60s at first, 59s after AppRun.idle(1000).
        waitFor(() -> !send.isEnabled());
        assertEquals("60s 重新获取", send.getText().toString());
        AppRun.idle(1000);
        assertEquals("59s 重新获取", send.getText().toString());
        ((TextView) v.findViewById(R.id.apply_verCode)).setText(run.server.store().lastCode("reservation", "13800000091"));

        // Once the server accepts the booking, the host's pager moves to page 1, where the
        // my-applications list sits.
        tap(v.findViewById(R.id.apply_pay));
        ViewPager pages = host.getView().findViewById(R.id.vp_content);
        waitFor(() -> pages.getCurrentItem() == 1);
        assertEquals(1, pages.getCurrentItem());
        // Exactly one reservation, carrying the typed name, the first doctor's id 101 and
        // organisation map id 1.
        List<JsonObject> booked = run.server.store().reservationsOf(t.user.getUserId());
        assertEquals(1, booked.size());
        assertEquals("王小明", booked.get(0).get("detected_person_name").getAsString());
        assertEquals("101", booked.get(0).get("doctor_id").getAsString());
        assertEquals(1, booked.get(0).get("detection_map_id").getAsInt());
        // The list fragment loads its own rows from the server, so it too is waited on.
        RecyclerView mine = t.find(ApplyReportListFragment.class).getView().findViewById(R.id.rv_list);
        waitFor(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals(1, mine.getAdapter().getItemCount());

        // the form comes back with what was sent
        t.main.get().onBackPressed();
        AppRun.idle(500);
        t.open(R.id.ll_electrical_inspection, OnSiteServiceFragment.class);
        View again = shown(t, TestApplyNewFragment.class).getView();
        waitFor(() -> "王小明".equals(field(again, R.id.apply_name).getEditText()));
        assertEquals("王小明", field(again, R.id.apply_name).getEditText());
        assertEquals("BA-77", field(again, R.id.apply_patientNum).getEditText());
        assertEquals("第一人民医院 张医生", ((TextView) again.findViewById(R.id.apply_doctor_name)).getText().toString());
    }


    @Test
    public void myApplicationsFilterByStatusPageAndDelete() {
        HomeTiles t = startLoggedIn("13800000093");
        // Twelve bookings, each on the next open day of organisation 1 (day index 0 to 11), none
        // with a doctor.
        int[] ids = new int[12];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = book(t, 1, i, "");
        }
        // Two bookings get other statuses, so the status filter has rows to tell apart.
        run.server.store().setReservationStatus(ids[0], "3");
        run.server.store().setReservationStatus(ids[1], "7");
        RecyclerView list = openMyApplications(t);
        // The first page holds 10 of the 12.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(10, list.getAdapter().getItemCount());

        // pulled up at the end: the next page
        View refresh = t.find(ApplyReportListFragment.class).getView().findViewById(R.id.refresh_layout);
        // Pulling up past the end loads the remaining 2.
        pullUp(refresh);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());

        Spinner status = t.find(ApplyReportListFragment.class).getView().findViewById(R.id.tvSelectFilter);
        filter(status, 2); // 检查中
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("检查中", ((TextView) row(list, 0).findViewById(R.id.apply_status)).getText().toString());
        filter(status, 5); // 已取消: only these can be deleted
        // The row text is checked too, because the count is already 1 from the previous filter and
        // would pass at once.
        waitFor(() -> list.getAdapter().getItemCount() == 1
                && "已取消".equals(((TextView) row(list, 0).findViewById(R.id.apply_status)).getText().toString()));
        // The delete button sits in the row's ll_delete_single, which is visible for this
        // cancelled row.
        View delete = row(list, 0).findViewById(R.id.btnDelete);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_delete_single).getVisibility());
        AppRun.idle(500); // the header closes
        tap(delete);
        // The row leaves the list, and the server keeps 11 of the 12.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(11, run.server.store().reservationsOf(t.user.getUserId()).size());
    }

    @Test
    public void detailShowsStepsTheDoctorsScheduleAndDialsTheDepartment() {
        HomeTiles t = startLoggedIn("13800000094");
        // Booked with doctor 101 and put in status 3, so the detail shows 检查中 and offers that
        // doctor's schedule.
        int id = book(t, 1, 0, "101");
        run.server.store().setReservationStatus(id, "3");
        RecyclerView list = openMyApplications(t);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        tap(row(list, 0).findViewById(R.id.cv_apply));
        ApplyDetailFragment detail = shown(t, ApplyDetailFragment.class);
        View v = detail.getView();
        TextView doctor = v.findViewById(R.id.tv_hospital_doctor);
        // The doctor line is filled by a request, so it marks the detail as loaded.
        waitFor(() -> doctor.getText().toString().equals("我的医生：第一人民医院 张医生"));
        assertEquals("我的医生：第一人民医院 张医生", doctor.getText().toString());
        assertEquals("检查中", ((TextView) v.findViewById(R.id.apply_status)).getText().toString());
        RecyclerView steps = v.findViewById(R.id.test_process);
        // Two process steps for this status.
        assertEquals(2, steps.getAdapter().getItemCount());
        ViewGroup step = row(steps, 0).findViewById(R.id.order_stepView);
        assertEquals(100, step.getChildAt(1).getMeasuredHeight()); // the step's dot and line, at their drawn height

        // closed before the schedule comes: no crash when it comes
        v.findViewById(R.id.tv_view_scheduling).performClick();
        // executePendingTransactions shows the dialog at once so it can be found and cancelled
        // before its reply; awaitRequests then lets that reply land on the closed dialog.
        detail.getFragmentManager().executePendingTransactions();
        t.find(ScheduleDialog.class).getView().findViewById(R.id.schedule_doctor_cancle).performClick();
        detail.getFragmentManager().executePendingTransactions();
        awaitRequests();

        tap(v.findViewById(R.id.tv_view_scheduling));
        ScheduleDialog schedule = dialog(t, ScheduleDialog.class);
        // The department phone comes with the schedule reply, so it marks the dialog as loaded.
        waitFor(() -> "020-80000001".equals(schedule.getPhone()));
        assertEquals("张医生", ((TextView) schedule.getView().findViewById(R.id.schedule_doctor_name)).getText().toString());
        RecyclerView week = schedule.getView().findViewById(R.id.schedule_list);
        // Three rows; the first lists its times joined by a full-width comma.
        assertEquals(3, week.getAdapter().getItemCount());
        assertEquals("08:00，12:00", ((TextView) row(week, 0).findViewById(R.id.item_schedule_time)).getText().toString());
        // The department phone starts a dial intent, not a call, with the phone as a tel: URI.
        tap(schedule.getView().findViewById(R.id.ll_department_tel));
        // peekNextStartedActivity only looks; getNextStartedActivity then takes the intent.
        waitFor(() -> shadowOf(t.main.get()).peekNextStartedActivity() != null);
        Intent dial = shadowOf(t.main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-80000001", dial.getData().toString());
    }

    @Test
    public void theEegReportShowsItsSections() {
        HomeTiles t = startLoggedIn("13800000095");
        // Booked without a doctor; fileReport stores a report for it by 赵医生 with that findings
        // text, and the list then shows 已读图.
        int id = book(t, 1, 0, "");
        run.server.store().fileReport(id, "赵医生", "背景α节律");
        RecyclerView list = openMyApplications(t);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("已读图", ((TextView) row(list, 0).findViewById(R.id.apply_status)).getText().toString());
        tap(row(list, 0).findViewById(R.id.tv_see_test));
        EegReportDetailFragment report = shown(t, EegReportDetailFragment.class);
        View v = report.getView();
        TextView name = v.findViewById(R.id.tv_report_username);
        // The report is filled after its request; the name is the first field waited on.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("姓名：王小明", name.getText().toString());
        assertEquals("利手：右手", ((TextView) v.findViewById(R.id.tv_report_shou)).getText().toString());
        // A field with no value shows a dash.
        assertEquals("-", ((TextView) v.findViewById(R.id.tvJianyaoBingshi)).getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.tv_report_eegnum)).getText().toString().startsWith("脑电图号：EEG"));
        // The findings text sits between its title line and two trailing newlines.
        assertEquals("脑电图所见：\n背景α节律\n\n", ((TextView) v.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("脑电医生：赵医生", ((TextView) v.findViewById(R.id.tv_report_doctor_name)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.ll_naodiantu).getVisibility());

        // a section's header folds and opens its body
        View header = v.findViewById(R.id.ll_patient_info);
        tap(header);
        tap(header);
        // The body is the second child of the header's parent; the two asserts show each tap
        // toggling it.
        assertEquals(View.GONE, ((ViewGroup) header.getParent()).getChildAt(1).getVisibility());
        tap(header);
        assertEquals(View.VISIBLE, ((ViewGroup) header.getParent()).getChildAt(1).getVisibility());
    }

    /** The form's input checks: each missing or wrong entry is told, and nothing is sent. */
    @Test
    public void theFormRefusesIncompleteInput() {
        HomeTiles t = startLoggedIn("13800000096");
        t.open(R.id.ll_electrical_inspection, OnSiteServiceFragment.class);
        View v = t.find(TestApplyNewFragment.class).getView();
        waitForLocation();

        // each pick needs the one before it
        tap(v.findViewById(R.id.apply_hospitalName));
        assertTrue(ShadowToast.showedToast("请先选择检查项目"));
        tap(v.findViewById(R.id.apply_hospital_testTime));
        assertTrue(ShadowToast.showedToast("请先选择检查机构"));

        // The name is emptied and the ID number set to one the form rejects.
        field(v, R.id.apply_name).getEditView().setText("");
        field(v, R.id.apply_idCardNum).getEditView().setText("110101199003070000");
        // The one submit shows all four toasts; each assertion's message is its toast, so a
        // failure names the missing one.
        tap(v.findViewById(R.id.apply_pay));
        AppRun.idle(100);
        for (String told : new String[]{"请选择检查项目", "请填写验证码", "请输入正确的身份证号", "请输入姓名"}) {
            assertTrue(told, ShadowToast.showedToast(told));
        }
        // Nothing reached the server.
        assertTrue(run.server.store().reservationsOf(t.user.getUserId()).isEmpty());
    }

    // ------------------------------------------------------------------ steps

    /** Books the first slot of an organisation's n-th open day for the user, as the form sends it. */
    private int book(HomeTiles t, int mapId, int day, String doctorId) {
        // Asks for open days from tomorrow to 28 days ahead; book(t, 1, 0, "") takes row 0, the
        // first open day, and that day's first slot.
        JsonObject open = t.call("GET", "/neuroCloud/cloud/detection/reservation/number/list?detection_map_id=" + mapId
                + "&start_date=" + LocalDate.now().plusDays(1) + "&end_date=" + LocalDate.now().plusDays(28), null);
        JsonObject d = open.getAsJsonObject("data").getAsJsonArray("rows").get(day).getAsJsonObject();
        int dayId = d.getAsJsonObject("detection_day").get("detection_day_id").getAsInt();
        int slotId = d.getAsJsonArray("day_detail_list").get(0).getAsJsonObject().get("day_detail_id").getAsInt();
        String phone = t.user.getPhone();
        // Asking for a code makes the server issue one, which lastCode reads for the verify_code
        // field.
        t.call("GET", "/neuroCloud/cloud/detection/reservation/verify_code?phone=" + phone, null);
        JsonObject added = t.call("POST", "/neuroCloud/cloud/detection/reservation/add", "doctor_id=" + doctorId
                + "&detection_map_id=" + mapId + "&detection_day_id=" + dayId + "&day_detail_id=" + slotId
                + "&subscriber_id=" + t.user.getUserId() + "&detected_person_name=" + HomeTiles.form("王小明")
                + "&phone=" + phone + "&gender=1&verify_code=" + run.server.store().lastCode("reservation", phone));
        // 200 is the server's success code.
        assertEquals(200, added.get("code").getAsInt());
        List<JsonObject> mine = run.server.store().reservationsOf(t.user.getUserId());
        // The new booking is taken to be the last in the user's reservation list.
        return mine.get(mine.size() - 1).get("reservation_id").getAsInt();
    }

    /** The tile, then the "my applications" tab; returns its list. */
    private static RecyclerView openMyApplications(HomeTiles t) {
        OnSiteServiceFragment host = t.open(R.id.ll_electrical_inspection, OnSiteServiceFragment.class);
        ((TabLayout) host.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppRun.idle(0);
        ApplyReportListFragment mine = shown(t, ApplyReportListFragment.class);
        return mine.getView().findViewById(R.id.rv_list);
    }

    /** Picks a status once the list's header or footer has closed, as a user would. */
    private static void filter(Spinner status, int position) {
        // Waits 500 ms of looper time, selects, then runs what the selection posted.
        AppRun.idle(500);
        status.setSelection(position);
        AppRun.idle(0);
    }

    /** A finger drags the list up past its end and lets go. */
    private static void pullUp(View refresh) {
        AppRun.idle(500); // the refresh header closes first
        // Laid out at 1000 by 20000 so the touch points below land inside the view.
        refresh.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 1000, 20000);
        long now = SystemClock.uptimeMillis();
        // All four events share one time and x 500: down at y 600, move to 300 and then 100,
        // release at 100, a 500 px drag upward.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_UP, 100}}) {
            MotionEvent ev = MotionEvent.obtain(now, now, e[0], 500, e[1], 0);
            refresh.dispatchTouchEvent(ev);
            ev.recycle();
        }
        AppRun.idle(0);
    }

    /** A click, then the main looper runs (ButterKnife takes one click per turn of the looper). */
    private static void tap(View view) {
        view.performClick();
        AppRun.idle(0);
    }

    /** Opens the organisation dialog's city picker and confirms the n-th city of 广东省. */
    private void pickCity(HomeTiles t, AddDataListDialog orgs, int city) {
        tap(orgs.getView().findViewById(R.id.ll_choose_address));
        OrganizationCityDialog picker = dialog(t, OrganizationCityDialog.class);
        ((LoopView) picker.getView().findViewById(R.id.loop_cities)).setCurrentPosition(city);
        tap(picker.getView().findViewById(R.id.city_pick_confirm));
        // Only indexes 0 and 1 are checked by name.
        assertEquals(city == 0 ? "广州市" : "深圳市",
                ((TextView) orgs.getView().findViewById(R.id.tv_choose_address)).getText().toString());
    }

    private static TextAndEdit field(View form, int id) {
        return form.findViewById(id);
    }

    /** The AMap client answers once on a thread of its own: wait until it is done and delivered. */
    private static void waitForLocation() {
        // Polls every live thread's name until none is named AMapLocation, then runs what it
        // posted.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(th -> "AMapLocation".equals(th.getName())));
        AppRun.idle(50);
    }

    /** Waits until no request of the app is on the network, and runs what came back. */
    private static void awaitRequests() {
        // Threads whose names start with "OkHttp http" are taken to be requests still in flight.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(th -> th.getName().startsWith("OkHttp http")));
    }

    /** The screen of that type once its view is up. */
    private static <T extends Fragment> T shown(HomeTiles t, Class<T> type) {
        return dialog(t, type);
    }

    private static <T extends Fragment> T dialog(HomeTiles t, Class<T> type) {
        // A one-slot array, because the lambda can only write into an effectively final variable.
        Object[] found = new Object[1];
        // A fragment found before its view exists has a null view, so both are required.
        waitFor(() -> (found[0] = t.find(type)) != null && ((Fragment) found[0]).getView() != null);
        // waitFor does not fail on timeout, so this assert reports a screen that never came.
        assertNotNull(type.getSimpleName() + " not shown", found[0]);
        return type.cast(found[0]);
    }

    private static void click(RecyclerView list, int position) {
        row(list, position).performClick();
        AppRun.idle(0);
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays the list out at 1000 by 20000 so its rows exist as view holders; a row
        // outside that area has no holder and the call fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Replies come on the network's threads in real time: wait up to 20 s for the screen. */
    private static void waitFor(BooleanSupplier done) {
        // AppRun.waitFor's result is dropped here, so callers assert the condition again; idle(0)
        // then runs what the reply posted.
        AppRun.waitFor(done);
        AppRun.idle(0);
    }
}
