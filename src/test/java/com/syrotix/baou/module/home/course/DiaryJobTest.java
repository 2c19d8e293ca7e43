package com.syrotix.baou.module.home.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.module.home.HomeTiles;
import com.syrotix.baou.widget.BlueBrainView;
import com.syrotix.baou.widget.dialog.AddRecordTypeDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The seizure diary, from the home tab's "case records" tile, against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobTest {
    private AppRun run;
    private HomeTiles tiles;

    @Before
    public void setUp() {
        run = new AppRun();
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        tiles = new HomeTiles(run).logIn("13800000010");
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void diaryHomeLoadsTheUsersScoreAndThisMonthsAttacks() {
        seedAttack(new Date());

        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        TextView counts = diary.getView().findViewById(R.id.tv_last_this_month);
        BlueBrainView brain = diary.getView().findViewById(R.id.blue_brain_view);
        assertTrue(HomeTiles.waitFor(() -> counts.getText().length() > 0));
        AppRun.idle(2500);

        assertEquals("本月发作 1 次，上月发作 0 次", counts.getText().toString());
        // one attack in the last 30 days is the log quarter (25) of the score; nothing else is filled
        assertEquals(25, (int) ReflectionHelpers.getField(brain, "value"));
    }

    @Test
    public void addingAnAttackSavesItAndTheDiaryRefreshes() {
        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        TextView counts = diary.getView().findViewById(R.id.tv_last_this_month);
        assertTrue(HomeTiles.waitFor(() -> counts.getText().toString().contains("本月发作 0 次")));
        diary.getView().findViewById(R.id.tv_add_record).performClick();
        AppRun.idle(100);
        AddRecordFragment add = tiles.find(AddRecordFragment.class);

        add.getView().findViewById(R.id.rl_date).performClick();
        AppRun.idle(0);
        click(tiles.find(DatePickerDialog.class), R.id.tv_confirm);
        add.getView().findViewById(R.id.rl_type).performClick();
        assertTrue(HomeTiles.waitFor(() -> tiles.find(AddRecordTypeDialog.class) != null));
        click(tiles.find(AddRecordTypeDialog.class), R.id.wheel_dialog_confirm);
        add.getView().findViewById(R.id.rl_continue_time).performClick();
        AppRun.idle(0);
        DatePickerDialog duration = tiles.find(DatePickerDialog.class);
        duration.setDate(time(0, 1, 30));
        click(duration, R.id.tv_confirm);
        add.getView().findViewById(R.id.tv_submit_prescriptions).performClick();

        assertTrue(HomeTiles.waitFor(() -> counts.getText().toString().contains("本月发作 1 次")));
        assertTrue(add.isRemoving() || !add.isAdded());
    }

    @Test
    public void anAttackNeedsATimeAndADurationAboveZero() {
        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        diary.getView().findViewById(R.id.tv_add_record).performClick();
        AppRun.idle(100);
        AddRecordFragment add = tiles.find(AddRecordFragment.class);
        add.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        AppRun.idle(0);
        assertEquals("请选择发作时间", ShadowToast.getTextOfLatestToast());

        add.getView().findViewById(R.id.rl_continue_time).performClick();
        AppRun.idle(0);
        click(tiles.find(DatePickerDialog.class), R.id.tv_confirm);
        assertEquals("发作时长必须大于0", ShadowToast.getTextOfLatestToast());
        assertTrue(tiles.find(DatePickerDialog.class).isAdded());
    }

    @Test
    public void monthStatisticsListsTheMonthsAttacksAndDeletesOne() {
        seedAttack(new Date());
        seedAttack(new Date(System.currentTimeMillis() - 60_000));
        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        diary.getView().findViewById(R.id.ll_look_more).performClick();
        AppRun.idle(100);
        AttackStatisticalFragment month = tiles.find(AttackStatisticalFragment.class);
        RecyclerView rows = month.getView().findViewById(R.id.rv_monitor_detail);
        TextView total = month.getView().findViewById(R.id.tv_total_count);
        assertTrue(HomeTiles.waitFor(() -> rows.getAdapter().getItemCount() == 2));
        assertTrue(total.getText().toString(), total.getText().toString().endsWith("2次"));

        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertTrue(HomeTiles.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(total.getText().toString().endsWith("1次"));
        JsonObject left = tiles.call("GET", "/cloud/morbidity_log/list?patient_id=" + tiles.user.getUserId(), null);
        assertEquals(1, left.getAsJsonObject("data").get("total").getAsInt());
    }

    private void seedAttack(Date at) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(at);
        tiles.call("POST", "/cloud/morbidity_log", "json=" + HomeTiles.form(
                "{\"morbidity_log\":{\"patient_id\":" + tiles.user.getUserId() + ",\"morbidity_time\":\"" + time + "\"}}"));
    }

    private static Date time(int h, int m, int s) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, s);
        return c.getTime();
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        AppRun.idle(0);
    }
}
