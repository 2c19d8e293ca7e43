/*
 * Tests the seizure diary reached from the home tab's ll_medical_record tile, against the server
 * at run.server. Each test starts with a fresh AppRun and a user registered and logged in through
 * HomeTiles, and may seed attacks on the server before calling tiles.start(), so the first load
 * sees them. The tests cover the diary counts and score on CourseRecordFragment, adding and
 * refusing attacks in AddRecordFragment, the month list with its delete, detail and edit actions,
 * the report's month range, and the refresh after an event. UI waits use AppRun.waitFor or
 * AppRun.idle, and results are read back from the server where storage matters.
 */
package com.syrotix.baou.module.home.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;

import com.google.gson.JsonObject;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.MonitorDetailAdapter;
import com.syrotix.baou.adapter.MonitorReportAdapter;
import com.syrotix.baou.bean.LineChartBean;
import com.syrotix.baou.ext.event.EventPoster;
import com.syrotix.baou.helper.util.StringUtils;
import com.syrotix.baou.module.home.HomeTiles;
import com.syrotix.baou.module.me.PersonInfoFragment2;
import com.syrotix.baou.widget.BlueBrainView;
import com.syrotix.baou.widget.TitleBar;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The seizure diary, from the home tab's "case records" tile, against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobTest {
    private AppRun run;
    private HomeTiles tiles;

    @Before
    public void setUp() {
        // Start permissions are granted before login. Each test calls tiles.start() itself, so it
        // can seed the server first.
        run = new AppRun();
        run.grantStartPermissions();
        tiles = new HomeTiles(run).logIn("13800000010");
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void diaryHomeLoadsTheUsersScoreAndThisMonthsAttacks() {
        // The attack is stored before the app starts, so the diary's first load includes it.
        seedAttack(new Date());

        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        TextView counts = diary.getView().findViewById(R.id.tv_last_this_month);
        BlueBrainView brain = diary.getView().findViewById(R.id.blue_brain_view);
        // Both values load asynchronously. The score is read from BlueBrainView's field "value" by
        // reflection, because no getter is used here.
        assertTrue(AppRun.waitFor(() -> counts.getText().length() > 0));
        assertTrue(AppRun.waitFor(() -> (int) ReflectionHelpers.getField(brain, "value") == 25));

        // The expected text is one attack this month and zero last month.
        assertEquals("本月发作 1 次，上月发作 0 次", counts.getText().toString());
        // one attack in the last 30 days is the log quarter (25) of the score; nothing else is filled
        assertEquals(25, (int) ReflectionHelpers.getField(brain, "value"));
    }

    @Test
    public void addingAnAttackSavesItAndTheDiaryRefreshes() {
        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        TextView counts = diary.getView().findViewById(R.id.tv_last_this_month);
        // The test waits for the initial zero count first, so the later change to 1 can only come
        // from the submit.
        assertTrue(AppRun.waitFor(() -> counts.getText().toString().contains("本月发作 0 次")));
        diary.getView().findViewById(R.id.tv_add_record).performClick();
        AppRun.idle(100);
        // find also searches child fragment managers, so nested screens are found too.
        AddRecordFragment add = tiles.find(AddRecordFragment.class);

        pickTimeAndType(add);
        add.getView().findViewById(R.id.rl_continue_time).performClick();
        AppRun.idle(0);
        DatePickerDialog duration = tiles.find(DatePickerDialog.class);
        // The picker is used as a duration: today at 00:01:30 stands for 1 minute 30 seconds.
        duration.setDate(time(0, 1, 30));
        click(duration, R.id.tv_confirm);
        add.getView().findViewById(R.id.tv_submit_prescriptions).performClick();

        assertTrue(AppRun.waitFor(() -> counts.getText().toString().contains("本月发作 1 次")));
        // After a successful save the add screen is either being removed or already detached.
        assertTrue(add.isRemoving() || !add.isAdded());
    }

    @Test
    public void anAttackNeedsATimeAndADurationAboveZero() {
        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        diary.getView().findViewById(R.id.tv_add_record).performClick();
        AppRun.idle(100);
        AddRecordFragment add = tiles.find(AddRecordFragment.class);
        // Submitting an empty form is refused first for the missing attack time.
        add.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        AppRun.idle(0);
        assertEquals("请选择发作时间", ShadowToast.getTextOfLatestToast());

        add.getView().findViewById(R.id.rl_continue_time).performClick();
        AppRun.idle(0);
        DatePickerDialog duration = tiles.find(DatePickerDialog.class);
        click(duration, R.id.tv_confirm);
        assertEquals("发作时长必须大于0", ShadowToast.getTextOfLatestToast());
        assertTrue(duration.isAdded());
        // The refused dialog has to be dismissed by hand before the form is used again.
        duration.dismiss();
        AppRun.idle(0);

        // the refused 00:00:00 is not kept: with a time and a type the attack still needs a duration
        pickTimeAndType(add);
        add.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        // idle(500) gives the submit time to reach its check before the toast is read.
        AppRun.idle(500);
        assertEquals("请填写发作时长", ShadowToast.getTextOfLatestToast());
        // nothing was stored: the list answers 404 when the patient has no attack
        assertEquals(404, tiles.call("GET", "/cloud/morbidity_log/list?patient_id=" + tiles.user.getUserId(), null)
                .get("code").getAsInt());
    }

    /** Confirms the attack time picker at its default (now) and the type wheel at its first type. */
    private void pickTimeAndType(AddRecordFragment add) {
        // The time picker is confirmed at its default. The type wheel dialog appears
        // asynchronously, so the test waits for it before confirming.
        add.getView().findViewById(R.id.rl_date).performClick();
        AppRun.idle(0);
        click(tiles.find(DatePickerDialog.class), R.id.tv_confirm);
        add.getView().findViewById(R.id.rl_type).performClick();
        assertTrue(AppRun.waitFor(() -> tiles.find(AddRecordTypeDialog.class) != null));
        click(tiles.find(AddRecordTypeDialog.class), R.id.wheel_dialog_confirm);
    }

    @Test
    public void monthStatisticsListsTheMonthsAttacksAndDeletesOne() {
        seedAttack(new Date());
        // The second attack is one minute earlier, so the two have different times.
        seedAttack(new Date(System.currentTimeMillis() - 60_000));
        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        diary.getView().findViewById(R.id.ll_look_more).performClick();
        AppRun.idle(100);
        AttackStatisticalFragment month = tiles.find(AttackStatisticalFragment.class);
        RecyclerView rows = month.getView().findViewById(R.id.rv_monitor_detail);
        TextView total = month.getView().findViewById(R.id.tv_total_count);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 2));
        // The assertion message carries the actual text, so a mismatch shows what the screen
        // showed.
        assertTrue(total.getText().toString(), total.getText().toString().endsWith("2次"));

        // measure(0, 0) passes UNSPECIFIED specs, and layout to 1000 by 2000 then creates the
        // child views that getChildAt reads.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The first laid-out row is deleted. The count line and the server are then checked for
        // one remaining attack.
        rows.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(total.getText().toString().endsWith("1次"));
        JsonObject left = tiles.call("GET", "/cloud/morbidity_log/list?patient_id=" + tiles.user.getUserId(), null);
        // The server's data.total confirms the delete was stored, not only removed from the list.
        assertEquals(1, left.getAsJsonObject("data").get("total").getAsInt());
    }

    @Test
    public void deletingTheMonthsOnlyAttackZeroesTheDiaryCount() {
        seedAttack(new Date());
        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        TextView counts = diary.getView().findViewById(R.id.tv_last_this_month);
        assertTrue(AppRun.waitFor(() -> counts.getText().toString().contains("本月发作 1 次")));
        diary.getView().findViewById(R.id.ll_look_more).performClick();
        AppRun.idle(100);
        RecyclerView rows = tiles.find(AttackStatisticalFragment.class).getView().findViewById(R.id.rv_monitor_detail);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 1));

        // The diary screen is still alive beneath the month list, so deleting here must also bring
        // its count back to 0.
        firstRow(rows).findViewById(R.id.btnDelete).performClick();
        assertTrue(AppRun.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(counts.getText().toString(), AppRun.waitFor(() -> counts.getText().toString().contains("本月发作 0 次")));
    }

    @Test
    public void theScoreExplanationShowsTheScoreAndCompleteInfoOpensTheProfile() {
        seedAttack(new Date());
        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        BlueBrainView brain = diary.getView().findViewById(R.id.blue_brain_view);
        // The test waits for the same score of 25 that one attack gives in the first test.
        assertTrue(AppRun.waitFor(() -> (int) ReflectionHelpers.getField(brain, "value") == 25));

        brain.performClick();
        AppRun.idle(100);
        EegIndexCaptionFragment caption = tiles.find(EegIndexCaptionFragment.class);
        TextView score = caption.getView().findViewById(R.id.tv_score);
        assertEquals("25", ((TextView) caption.getView().findViewById(R.id.tv_total_score)).getText().toString());
        // tv_score starts at "0", and selecting rb_4 makes it show 25, the same as the total.
        assertEquals("0", score.getText().toString());
        caption.getView().findViewById(R.id.rb_4).performClick();
        assertEquals("25", score.getText().toString());

        caption.getView().findViewById(R.id.tv_complete_info).performClick();
        AppRun.idle(100);
        PersonInfoFragment2 profile = tiles.find(PersonInfoFragment2.class);
        assertTrue(profile != null && profile.isAdded());
        // The profile's rl_phone view is cast to TextView and must show the logged-in phone.
        assertEquals("13800000010", ((TextView) profile.getView().findViewById(R.id.rl_phone)).getText().toString());
    }

    @Test
    public void aRowOfTheMonthListOpensTheAttacksDetail() {
        // The rest string closes morbidity_log with 95 seconds and type 128002, then adds two
        // causes: one named, and one with id 0 that carries free text.
        seedAttack(new Date(), ",\"continue_second\":95,\"morbidity_type\":128002},"
                + "\"cause_list\":[{\"cause_id\":135001,\"cause_name\":\"熬夜\"},{\"cause_id\":0,\"text\":\"看电视\"}]}");
        RecyclerView rows = openMonth();
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 1));

        firstRow(rows).findViewById(R.id.ll_item_monitor).performClick();
        AppRun.idle(100);
        AttackDetailDialog detail = tiles.find(AttackDetailDialog.class);
        View sheet = detail.getView();
        // 95 seconds is shown as 00:01:35.
        assertEquals("00:01:35", text(sheet, R.id.tv_attack_long));
        assertEquals("失神发作", text(sheet, R.id.tv_attack_type));
        // The named cause comes first, then the free text after "描述：".
        assertEquals("熬夜。\n描述：看电视。", text(sheet, R.id.tv_attack_cause));
        assertEquals("无", text(sheet, R.id.tv_attack_after));
    }

    @Test
    public void editingAnAttacksDurationSavesItAndTheMonthListRefreshes() {
        // The seeded attack lasts 60 seconds and has two named causes, 135001 and 135002.
        seedAttack(new Date(), ",\"continue_second\":60,\"morbidity_type\":128002},\"cause_list\":["
                + "{\"cause_id\":135001,\"cause_name\":\"熬夜\"},{\"cause_id\":135002,\"cause_name\":\"喝酒\"}]}");
        RecyclerView rows = openMonth();
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        firstRow(rows).findViewById(R.id.btnEdit).performClick();
        AppRun.idle(100);
        ModifyRecordFragment edit = tiles.find(ModifyRecordFragment.class);
        // Cause views are tagged with Long ids, so the tag must be written 135001L to match. The
        // test waits until the saved cause shows as selected.
        assertTrue(AppRun.waitFor(() -> edit.getView().findViewWithTag(135001L) != null
                && edit.getView().findViewWithTag(135001L).isSelected()));
        // Clicking the selected cause deselects it, so only 135002 should remain after the save.
        edit.getView().findViewWithTag(135001L).performClick(); // a saved cause taken off

        edit.getView().findViewById(R.id.rl_continue_time).performClick();
        AppRun.idle(0);
        DatePickerDialog duration = tiles.find(DatePickerDialog.class);
        // 00:02:30 is 150 seconds, the value checked in the list and on the server.
        duration.setDate(time(0, 2, 30));
        click(duration, R.id.tv_confirm);
        edit.getView().findViewById(R.id.tv_submit_prescriptions).performClick();

        MonitorDetailAdapter list = (MonitorDetailAdapter) rows.getAdapter();
        // The test waits until the edit screen is gone and the list's data already holds 150
        // seconds.
        assertTrue(AppRun.waitFor(() -> !edit.isAdded() && list.getData().get(0).getMorbidityLog().getContinueSecond() == 150));
        assertEquals(StringUtils.formatDuration(150), text(firstRow(rows), R.id.tv_item_1));
        JsonObject log = storedLogs().get(0).getAsJsonObject().getAsJsonObject("morbidity_log");
        assertEquals(150, log.get("continue_second").getAsInt());
        assertEquals(128002, log.get("morbidity_type").getAsLong());
        // Editing replaced the log rather than adding a second one.
        assertEquals(1, storedLogs().size());
        JsonArray causes = storedLogs().get(0).getAsJsonObject().getAsJsonArray("cause_list");
        assertEquals(causes.toString(), 1, causes.size());
        assertEquals("喝酒", causes.get(0).getAsJsonObject().get("cause_name").getAsString());
    }

    @Test
    public void theReportShowsTheChosenMonthsFromTheStore() {
        // The seeds are on day 1 of last month at 10:00 (60 s) and day 2 (120 s), plus now (30 s).
        // That gives last month 2 attacks and 180 s, and this month 1 attack and 30 s.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.HOUR_OF_DAY, 10);
        seedAttack(lastMonth.getTime(), ",\"continue_second\":60}}");
        lastMonth.add(Calendar.DAY_OF_MONTH, 1);
        seedAttack(lastMonth.getTime(), ",\"continue_second\":120}}");
        seedAttack(new Date(), ",\"continue_second\":30}}");
        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        // The report opens through the menu of the Toolbar inside TitleBar.
        toolbar(diary.getView()).getMenu().performIdentifierAction(R.id.action_monitor_report, 0);
        AppRun.idle(100);
        CourseRecordReportFragment report = tiles.find(CourseRecordReportFragment.class);
        MonitorReportAdapter cards = (MonitorReportAdapter) ((RecyclerView) report.getView().findViewById(R.id.rv_list)).getAdapter();
        // first the six months up to this one
        assertTrue(AppRun.waitFor(() -> cards.getData().get(0).getLineChartBeanList().size() == 6));

        report.getView().findViewById(R.id.rl_select_time).performClick();
        AppRun.idle(0);
        // The start is two months back. The first dialog is confirmed with that date, then the
        // second dialog at its default.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -2);
        DatePickerDialog first = tiles.find(DatePickerDialog.class);
        first.setDate(start.getTime());
        click(first, R.id.tv_confirm);
        click(tiles.find(DatePickerDialog.class), R.id.tv_confirm);

        // The expected span is the start and current months as yyyy-MM joined by " 至 ".
        String span = new SimpleDateFormat("yyyy-MM", Locale.US).format(start.getTime()) + " 至 "
                + new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        TextView timeSpan = report.getView().findViewById(R.id.tv_time_span);
        assertEquals(span, timeSpan.getText().toString());
        // A start two months back gives three points: two months ago, last month and this month.
        assertTrue(AppRun.waitFor(() -> cards.getData().get(0).getLineChartBeanList().size() == 3));
        // per month: attacks (0, 2, 1) and their seconds (0, 180, 30), as the store holds them
        assertEquals("[0次, 2次, 1次]", labels(cards.getData().get(0).getLineChartBeanList()).toString());
        assertEquals(Arrays.asList(StringUtils.formatDuration(0), StringUtils.formatDuration(180), StringUtils.formatDuration(30)),
                labels(cards.getData().get(1).getLineChartBeanList()));
        // Each point's desc is its month as MM, so the first point must carry the start month.
        assertEquals(new SimpleDateFormat("MM", Locale.US).format(start.getTime()),
                cards.getData().get(0).getLineChartBeanList().get(0).getDesc());
    }

    @Test
    public void aReportRangeSpansTwoToSixMonths() {
        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        toolbar(diary.getView()).getMenu().performIdentifierAction(R.id.action_monitor_report, 0);
        AppRun.idle(100);
        CourseRecordReportFragment report = tiles.find(CourseRecordReportFragment.class);
        TextView timeSpan = report.getView().findViewById(R.id.tv_time_span);
        String shown = timeSpan.getText().toString();

        // Going 6 months back spans seven months and is refused for the six-month maximum. Going 0
        // months back puts the start in the end month and is refused as too short. Either way the
        // end dialog stays open.
        for (int back : new int[]{6, 0}) {
            report.getView().findViewById(R.id.rl_select_time).performClick();
            AppRun.idle(0);
            Calendar start = Calendar.getInstance();
            start.add(Calendar.MONTH, -back);
            tiles.find(DatePickerDialog.class).setDate(start.getTime());
            click(tiles.find(DatePickerDialog.class), R.id.tv_confirm);
            DatePickerDialog end = tiles.find(DatePickerDialog.class);
            click(end, R.id.tv_confirm);
            assertEquals(back == 6 ? "最大间隔为6个月" : "终止日期应大于起始日期至少1个月", ShadowToast.getTextOfLatestToast());
            assertTrue(end.isAdded());
            click(end, R.id.tv_to_now);
        }
        // Neither refused range may change the span that was shown before.
        assertEquals(shown, timeSpan.getText().toString());
    }

    @Test
    public void aSavedPrescriptionEventRefreshesTheDiaryThroughMainFragment() {
        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        TextView counts = diary.getView().findViewById(R.id.tv_last_this_month);
        assertTrue(AppRun.waitFor(() -> counts.getText().toString().contains("本月发作 0 次")));
        // The attack is stored after the diary has loaded, so only the event-driven refresh can
        // show it.
        seedAttack(new Date());

        EventPoster.getInstance().postEventCode8();
        assertTrue(AppRun.waitFor(() -> counts.getText().toString().contains("本月发作 1 次")));
    }

    private RecyclerView openMonth() {
        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        diary.getView().findViewById(R.id.ll_look_more).performClick();
        AppRun.idle(100);
        return tiles.find(AttackStatisticalFragment.class).getView().findViewById(R.id.rv_monitor_detail);
    }

    /** The first row of the list, laid out as it now stands. */
    private static View firstRow(RecyclerView rows) {
        // UNSPECIFIED measure specs and a 1000 by 2000 layout make the current rows exist as
        // children.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows.getChildAt(0);
    }

    private JsonArray storedLogs() {
        // This reads data.rows, which does not exist when the server answers 404 for a patient
        // with no attacks.
        return tiles.call("GET", "/cloud/morbidity_log/list?patient_id=" + tiles.user.getUserId(), null)
                .getAsJsonObject("data").getAsJsonArray("rows");
    }

    private static List<String> labels(List<LineChartBean> points) {
        List<String> labels = new ArrayList<>();
        for (LineChartBean point : points) {
            labels.add(point.getLabel());
        }
        return labels;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Toolbar toolbar(View root) {
        return ((TitleBar) root.findViewById(R.id.title_bar)).getToolbar();
    }

    private void seedAttack(Date at) {
        // "}}" closes morbidity_log and the outer object, with no duration, type or causes.
        seedAttack(at, "}}");
    }

    /** Stores an attack as another device of the user would; rest closes the log and adds the lists. */
    private void seedAttack(Date at, String rest) {
        // Locale.US keeps the date digits in ASCII whatever the device locale is.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(at);
        // The JSON is URL-encoded and sent as the form field "json", with the logged-in user as
        // patient_id.
        tiles.call("POST", "/cloud/morbidity_log", "json=" + HomeTiles.form(
                "{\"morbidity_log\":{\"patient_id\":" + tiles.user.getUserId() + ",\"morbidity_time\":\"" + time + "\"" + rest));
    }

    private static Date time(int h, int m, int s) {
        // The result is today's date with the given hour, minute and second; milliseconds stay as
        // they are now.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, s);
        return c.getTime();
    }

    private static void click(DialogFragment dialog, int id) {
        // A DialogFragment's buttons live in its Dialog, so they are looked up there, and idle(0)
        // lets the click's work run.
        dialog.getDialog().findViewById(id).performClick();
        AppRun.idle(0);
    }
}
