package com.syrotix.baou.module.home.prescriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.module.home.HomeTiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        assertTrue(HomeTiles.waitFor(() -> rows.getAdapter().getItemCount() == 2));
        AppRun.idle(2000); // the pull-to-refresh header settles before the next refresh
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        rows.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertTrue(HomeTiles.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals(1, tiles.call("GET", "/cloud/prescription/blood_concentration/list?prescription_id=" + id, null)
                .getAsJsonObject("data").get("total").getAsInt());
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
