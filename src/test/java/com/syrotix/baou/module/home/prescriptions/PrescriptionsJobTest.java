package com.syrotix.baou.module.home.prescriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.PrescriptionsAdapter;
import com.syrotix.baou.bean.DrugRemindBean;
import com.syrotix.baou.common.service.AlarmService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmScheduler;
import com.syrotix.baou.module.home.prescriptions.remind.db.DrugRemindPresenter;
import com.syrotix.baou.module.home.prescriptions.remind.db.DrugRemindRepository;
import com.syrotix.baou.module.home.HomeTiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Prescriptions, from the home tab's "medication" tile, against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionsJobTest {
    private AppRun run;
    private HomeTiles tiles;

    @Before
    public void setUp() {
        run = new AppRun();
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        tiles = new HomeTiles(run).logIn("13800000011").bindAlarmService();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void theListShowsTheUsersPrescriptionsAndDeletesOneWithItsReminders() {
        seedPrescription("2026-01-01", "2026-01-31");
        seedPrescription("2026-02-01", "2026-02-28");
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        RecyclerView rows = list.getView().findViewById(R.id.rv_list);
        settled(list, () -> rows.getAdapter().getItemCount() == 2);
        int id = ((PrescriptionsAdapter) rows.getAdapter()).getData().get(0).getPrescription().getPrescriptionId();
        DrugRemindPresenter reminders = new DrugRemindPresenter(new DrugRemindRepository(run.app), run.app);
        DrugRemindBean remind = remindOf(id);
        remind.setId((int) reminders.insert(remind));
        AlarmScheduler.getInstance().schedule(Robolectric.buildService(AlarmService.class).create().get(), remind);
        assertEquals(2, alarms().getScheduledAlarms().size());

        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        rows.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertTrue(HomeTiles.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prescriptionsOnServer());
        assertTrue(reminders.query(id).isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }


    @Test
    public void aNewPrescriptionNeedsACycleAndADrug() {
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        list.getView().findViewById(R.id.ll_add_drugList).performClick();
        AppRun.idle(100);
        PrescriptionsOperateFragment add = tiles.find(PrescriptionsOperateFragment.class);
        add.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        AppRun.idle(0);
        assertEquals("请先选择服药周期", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prescriptionsOnServer());
    }

    @Test
    public void bloodConcentrationListsAPrescriptionsResultsAndDeletesOne() {
        seedPrescription("2026-01-01", "2026-01-31");
        int id = tiles.call("GET", "/cloud/prescription/list?patient_id=" + tiles.user.getUserId(), null)
                .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject()
                .getAsJsonObject("prescription").get("prescription_id").getAsInt();
        seedBlood(id, "2026-01-10");
        seedBlood(id, "2026-01-20");
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        RecyclerView prescriptions = list.getView().findViewById(R.id.rv_list);
        assertTrue(HomeTiles.waitFor(() -> prescriptions.getAdapter().getItemCount() == 1));
        prescriptions.measure(0, 0);
        prescriptions.layout(0, 0, 1000, 3000);
        prescriptions.getChildAt(0).findViewById(R.id.blood_concentration).performClick();
        AppRun.idle(100);

        com.syrotix.baou.module.home.prescriptions.chroma.DrugBloodFragment blood =
                tiles.find(com.syrotix.baou.module.home.prescriptions.chroma.DrugBloodFragment.class);
        RecyclerView rows = org.robolectric.util.ReflectionHelpers.getField(blood, "mRvList");
        settled(blood, () -> rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        rows.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertTrue(HomeTiles.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals(1, tiles.call("GET", "/cloud/prescription/blood_concentration/list?prescription_id=" + id, null)
                .getAsJsonObject("data").get("total").getAsInt());
    }

    /**
     * Waits until the list shows the condition and its refresh has ended: a refresh asked for while
     * one runs is ignored (the list's own o() after a reply, or a delete's), so the next step starts
     * from a still list.
     */
    private static void settled(android.support.v4.app.Fragment list, java.util.function.BooleanSupplier shown) {
        SmartRefreshLayout refresh = list.getView().findViewById(R.id.refresh_layout);
        assertTrue(HomeTiles.waitFor(() -> shown.getAsBoolean() && !refresh.m()));
    }

    private static DrugRemindBean remindOf(int prescription) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        DrugRemindBean bean = new DrugRemindBean();
        bean.setPriId(prescription);
        bean.setDrugName("丙戊酸钠");
        bean.setDrugDose("200");
        bean.setUnit("1");
        bean.setRing("1");
        bean.setCycleType("2");
        bean.setStartTime(day);
        bean.setEndTime(day);
        bean.setTimes("08:00;20:00;");
        return bean;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE));
    }

    private void seedBlood(int prescription, String day) {
        tiles.call("POST", "/cloud/prescription/blood_concentration", "json=" + HomeTiles.form(
                "{\"prescription_id\":" + prescription + ",\"patient_id\":" + tiles.user.getUserId()
                        + ",\"common_name\":\"丙戊酸\",\"unit\":1,\"result\":\"50\",\"test_time\":\"" + day + "\",\"result_time\":\"" + day + "\"}"));
    }

    private void seedPrescription(String begin, String end) {
        tiles.call("POST", "/cloud/prescription", "patient_id=" + tiles.user.getUserId() + "&json=" + HomeTiles.form(
                "{\"prescription\":{\"begin_date\":\"" + begin + "\",\"end_date\":\"" + end + "\"}}"));
    }

    private int prescriptionsOnServer() {
        JsonObject page = tiles.call("GET", "/cloud/prescription/list?patient_id=" + tiles.user.getUserId(), null);
        return page.has("data") ? page.getAsJsonObject("data").get("total").getAsInt() : 0;
    }
}
