package com.syrotix.baou.module.home.eeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.module.home.HomeTiles;
import com.syrotix.baou.widget.TextAndEdit;
import com.syrotix.baou.widget.dialog.AddDataListDialog;
import com.syrotix.baou.widget.dialog.AddDoctorDialog;
import com.syrotix.baou.widget.dialog.AddWheelDialog;
import com.syrotix.baou.widget.dialog.HospitalTestTimeDialog;
import com.syrotix.baou.widget.dialog.OrganizationCityDialog;
import com.weigan.loopview.LoopView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * EEG on-site test booking from the home tab's tile (OnSiteServiceFragment): the form, a doctor
 * from a QR link, my applications, their detail and the EEG report, against the server stand-in.
 * The host is in Guangzhou: its last network fix and geocoder say so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EegBookingJobTest.GuangzhouGeocoder.class)
public class EegBookingJobTest {
    private AppRun run;

    /** The host's geocoder: every fix lies in Guangzhou. */
    @Implements(Geocoder.class)
    public static class GuangzhouGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("广州市");
            a.setPostalCode("440100");
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            return Collections.singletonList(a);
        }
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private HomeTiles startLoggedIn(String phone) {
        run = new AppRun();
        shadowOf(run.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) run.app.getSystemService(android.content.Context.LOCATION_SERVICE);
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
        HomeTiles t = startLoggedIn("13800000091");
        OnSiteServiceFragment host = t.open(R.id.ll_electrical_inspection, OnSiteServiceFragment.class);
        TestApplyNewFragment form = t.find(TestApplyNewFragment.class);
        View v = form.getView();
        waitForLocation();
        // a first booking: the contact comes from the profile
        assertEquals("13800000091", field(v, R.id.apply_contact_phone).getEditText());
        field(v, R.id.apply_name).getEditView().setText("王小明");
        field(v, R.id.apply_patientNum).getEditView().setText("BA-77");
        tap(v.findViewById(R.id.apply_rbt_man));

        // recommended doctor: the hospitals of the fix's city, then the hospital's doctors
        tap(v.findViewById(R.id.apply_rbt_doctor));
        tap(v.findViewById(R.id.apply_doctor_name));
        AddDoctorDialog doctors = dialog(t, AddDoctorDialog.class);
        RecyclerView hospitalList = doctors.getView().findViewById(R.id.hospital_list);
        waitFor(() -> hospitalList.getAdapter().getItemCount() == 1);
        click(hospitalList, 0);
        RecyclerView doctorList = doctors.getView().findViewById(R.id.doctor_list);
        waitFor(() -> doctorList.getAdapter().getItemCount() == 2);
        click(doctorList, 0);
        tap(doctors.getView().findViewById(R.id.tv_submit_prescriptions));
        assertEquals("第一人民医院 张医生", ((TextView) v.findViewById(R.id.apply_doctor_name)).getText().toString());

        // test type
        tap(v.findViewById(R.id.apply_testWay));
        AddWheelDialog types = dialog(t, AddWheelDialog.class);
        tap(types.getView().findViewById(R.id.wheel_dialog_confirm));
        assertEquals("常规脑电图", field(v, R.id.apply_testWay).getContent());

        // organisation in the fix's city offering it (the doctor's hospital)
        tap(v.findViewById(R.id.apply_hospitalName));
        AddDataListDialog orgs = dialog(t, AddDataListDialog.class);
        assertEquals("广州市", ((TextView) orgs.getView().findViewById(R.id.tv_choose_address)).getText().toString());
        RecyclerView orgList = orgs.getView().findViewById(R.id.rv_date_list);
        assertEquals(1, orgList.getAdapter().getItemCount());
        pickCity(t, orgs, 1); // 深圳市: the doctor's hospital is not there
        waitFor(() -> orgList.getAdapter().getItemCount() == 0);
        assertEquals(0, orgList.getAdapter().getItemCount());
        assertEquals(View.GONE, orgs.getView().findViewById(R.id.tv_fromNearToFar).getVisibility());
        pickCity(t, orgs, 0); // 广州市, the fix's city: nearest first
        waitFor(() -> orgList.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, orgs.getView().findViewById(R.id.tv_fromNearToFar).getVisibility());
        click(orgList, 0);
        tap(orgs.getView().findViewById(R.id.tv_submit_prescriptions));
        assertEquals("第一人民医院", field(v, R.id.apply_hospitalName).getContent());
        assertEquals("150", ((TextView) v.findViewById(R.id.apply_total_price)).getText().toString());

        // time slot: first day, first time
        tap(v.findViewById(R.id.apply_hospital_testTime));
        HospitalTestTimeDialog times = dialog(t, HospitalTestTimeDialog.class);
        click(times.getView().findViewById(R.id.week_list), 0);
        click(times.getView().findViewById(R.id.day_list), 0);
        tap(times.getView().findViewById(R.id.tv_submit_prescriptions));
        assertTrue(field(v, R.id.apply_hospital_testTime).getContent().endsWith("08:30"));

        // SMS code to the account's phone, with a countdown on the button
        TextView send = v.findViewById(R.id.tv_send_verification_code);
        tap(send);
        waitFor(() -> !send.isEnabled());
        assertEquals("60s 重新获取", send.getText().toString());
        AppRun.idle(1000);
        assertEquals("59s 重新获取", send.getText().toString());
        ((TextView) v.findViewById(R.id.apply_verCode)).setText(run.server.store().lastCode("reservation", "13800000091"));

        tap(v.findViewById(R.id.apply_pay));
        ViewPager pages = host.getView().findViewById(R.id.vp_content);
        waitFor(() -> pages.getCurrentItem() == 1);
        assertEquals(1, pages.getCurrentItem());
        List<JsonObject> booked = run.server.store().reservationsOf(t.user.getUserId());
        assertEquals(1, booked.size());
        assertEquals("王小明", booked.get(0).get("detected_person_name").getAsString());
        assertEquals("101", booked.get(0).get("doctor_id").getAsString());
        assertEquals(1, booked.get(0).get("detection_map_id").getAsInt());
        RecyclerView mine = t.find(ApplyReportListFragment.class).getView().findViewById(R.id.rv_list);
        waitFor(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals(1, mine.getAdapter().getItemCount());

        // the form comes back with what was sent
        t.main.get().onBackPressed();
        AppRun.idle(500);
        t.open(R.id.ll_electrical_inspection, OnSiteServiceFragment.class);
        View again = t.find(TestApplyNewFragment.class).getView();
        assertEquals("王小明", field(again, R.id.apply_name).getEditText());
        assertEquals("BA-77", field(again, R.id.apply_patientNum).getEditText());
        assertEquals("第一人民医院 张医生", ((TextView) again.findViewById(R.id.apply_doctor_name)).getText().toString());
    }

    // ------------------------------------------------------------------ steps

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
        assertEquals(city == 0 ? "广州市" : "深圳市",
                ((TextView) orgs.getView().findViewById(R.id.tv_choose_address)).getText().toString());
    }

    private static TextAndEdit field(View form, int id) {
        return form.findViewById(id);
    }

    /** The AMap client answers once on a thread of its own: wait until it is done and delivered. */
    private static void waitForLocation() {
        long t0 = System.currentTimeMillis();
        try { waitForLocation0(); } finally { System.out.println("DBG location wait " + (System.currentTimeMillis() - t0)); }
    }

    private static void waitForLocation0() {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(th -> "AMapLocation".equals(th.getName())));
        AppRun.idle(50);
    }

    private <T extends Fragment> T dialog(HomeTiles t, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> (found[0] = t.find(type)) != null && ((Fragment) found[0]).getView() != null);
        assertNotNull(type.getSimpleName() + " not shown; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), found[0]);
        return type.cast(found[0]);
    }

    private static void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle(0);
    }

    /** Replies come on the network's threads in real time: wait up to 20 s for the screen. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            AppRun.idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        AppRun.idle(0);
    }
}
