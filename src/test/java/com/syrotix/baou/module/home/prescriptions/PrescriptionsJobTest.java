/*
 * Walks the prescription screens opened from the home tab's medication tile under Robolectric.
 * Each test seeds prescriptions, attacks or blood results through tiles.call, starts the app, then
 * taps through fragments and dialog fragments. Results are checked on screen, in toasts, in the
 * local reminder database, in ShadowAlarmManager and by reading back from the server. setUp logs
 * in and binds the alarm service but leaves tiles.start() to each test, so seeds are on the server
 * before the first list request. Because replies come on other threads, settled() waits for a list
 * to hold a given row count before the next step, and top() returns the newest dialog of a type
 * while an older one may still be closing.
 */
package com.syrotix.baou.module.home.prescriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.view.ViewGroup;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.DrugLibAdapter;
import com.syrotix.baou.adapter.PrescriptionsAdapter;
import com.syrotix.baou.module.home.drugs.DrugLibFragment;
import com.syrotix.baou.module.home.prescriptions.remind.DrugRemindFragment;
import com.syrotix.baou.module.home.prescriptions.uneffect.UntowardEffectFragment;
import com.syrotix.baou.module.home.prescriptions.unusual.DrugAbnormalFragment;
import com.syrotix.baou.module.home.prescriptions.unusual.MedicationDetailFragment;
import com.syrotix.baou.widget.dialog.AddMedicationDetailDialog;
import android.support.design.widget.TabLayout;
import com.syrotix.baou.module.home.prescriptions.uneffect.UntowardEffectOperateFragment;
import com.syrotix.baou.widget.dialog.AddMedicationRemindDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.MenuListDialog;
import com.syrotix.baou.widget.dialog.TakePhotoDialog;
import com.syrotix.baou.bean.DrugRemindBean;
import com.syrotix.baou.common.service.AlarmService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmScheduler;
import com.syrotix.baou.module.home.prescriptions.remind.db.DrugRemindPresenter;
import com.syrotix.baou.module.home.prescriptions.remind.db.DrugRemindRepository;
import com.syrotix.baou.module.home.HomeTiles;
import com.syrotix.baou.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Prescriptions, from the home tab's "medication" tile, against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionsJobTest {
    /**
     * Both are set fresh in setUp; tiles holds the logged-in user and the main activity that every
     * helper reaches through.
     */
    private AppRun run;
    private HomeTiles tiles;

    @Before
    public void setUp() {
        run = new AppRun();
        run.grantStartPermissions();
        // The alarm service is bound before any screen starts, and start() is left to each test so
        // its seeds come first.
        tiles = new HomeTiles(run).logIn("13800000011").bindAlarmService();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void theListShowsTheUsersPrescriptionsAndDeletesOneWithItsReminders() {
        // Two courses; the first list row supplies the prescription id the reminder is tied to.
        seedPrescription("2026-01-01", "2026-01-31");
        seedPrescription("2026-02-01", "2026-02-28");
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        RecyclerView rows = settled(list, 2);
        int id = ((PrescriptionsAdapter) rows.getAdapter()).getData().get(0).getPrescription().getPrescriptionId();
        // The reminder is written straight into the local database and scheduled through
        // AlarmScheduler with a created AlarmService.
        DrugRemindPresenter reminders = new DrugRemindPresenter(new DrugRemindRepository(run.app), run.app);
        DrugRemindBean remind = remindOf(id);
        remind.setId((int) reminders.insert(remind));
        AlarmScheduler.getInstance().schedule(Robolectric.buildService(AlarmService.class).create().get(), remind);
        // remindOf gives one day with times 08:00 and 20:00, hence 2 alarms.
        assertEquals(2, alarms().getScheduledAlarms().size());

        // MeasureSpec 0 is UNSPECIFIED; the layout at 1000 by 3000 makes child 0 the first row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        rows.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        // Deleting a prescription also removes its local reminders and both alarms, as the checks
        // below show.
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prescriptionsOnServer());
        assertTrue(reminders.query(id).isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void aPullToRefreshAnsweredAfterTheStoredPageLoadsOnce() {
        seedPrescription("2026-01-01", "2026-01-31");
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        // The list has shown one row, so the second seed is new to the screen.
        RecyclerView rows = settled(list, 1); // the page is stored now
        seedPrescription("2026-02-01", "2026-02-28");
        SmartRefreshLayout refresh = list.getView().findViewById(R.id.refresh_layout);
        // the server holds its answer until the stored page is shown and the header has closed
        synchronized (run.server.store()) {
            refresh.o();
            assertTrue(AppRun.waitFor(() -> !refresh.m()));
        }
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 2));
        // refresh.m() is still false once both rows are in.
        assertFalse(refresh.m());
    }


    @Test
    public void aPrescriptionIsAddedWithADrugADoseAndAPhotoThenEdited() throws Exception {
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        // The list is empty before the add screen opens.
        settled(list, 0);
        list.getView().findViewById(R.id.ll_add_drugList).performClick();
        AppRun.idle(100);
        PrescriptionsOperateFragment add = tiles.find(PrescriptionsOperateFragment.class);
        add.getView().findViewById(R.id.rl_prescriptions_cycle).performClick();
        AppRun.idle(0);
        click(top(DatePickerDialog.class), R.id.tv_confirm); // begins today
        click(top(DatePickerDialog.class), R.id.tv_to_now);  // and runs on
        RecyclerView drugs = add.getView().findViewById(R.id.rv_prescriptions);
        // Tapping the drug name opens the drug library.
        row(drugs, 0).findViewById(R.id.tv_input_drug_name).performClick();
        AppRun.idle(100);
        DrugLibFragment library = tiles.find(DrugLibFragment.class);
        RecyclerView drugRows = library.getView().findViewById(R.id.rv_list);
        // The library is loaded from the server; its first drug's name is kept to compare with the
        // form.
        assertTrue(AppRun.waitFor(() -> drugRows.getAdapter().getItemCount() > 0));
        String drug = ((DrugLibAdapter) drugRows.getAdapter()).getData().get(0).getDrug().getDrugName();
        row(drugRows, 0).performClick();
        AppRun.idle(100);
        assertEquals(drug, ((TextView) row(drugs, 0).findViewById(R.id.tv_input_drug_name)).getText().toString());
        // a dose typed from its decimal point is no number yet at the first key
        ((EditText) row(drugs, 0).findViewById(R.id.et_morning)).setText(".");
        ((EditText) row(drugs, 0).findViewById(R.id.et_morning)).setText("250");
        // The photo row opens TakePhotoDialog; the album choice starts the picker that pickPhoto
        // answers.
        add.getView().findViewById(R.id.rl_add_prescriptions_img).performClick();
        AppRun.idle(0);
        click(top(TakePhotoDialog.class), R.id.open_album);
        pickPhoto("prescription.jpg");
        add.getView().findViewById(R.id.tv_submit_prescriptions).performClick();

        // The list resumes once the add screen has closed, and then holds the new prescription.
        RecyclerView rows = settled(list, 1);
        JsonObject saved = onlyPrescription();
        assertEquals(drug, saved.getAsJsonArray("sub_item_list").get(0).getAsJsonObject().get("drug_name").getAsString());
        assertEquals(250, saved.getAsJsonArray("sub_item_list").get(0).getAsJsonObject().get("morning").getAsDouble(), 0);
        // The uploaded photo is linked by a positive file id, kept to check that the edit keeps
        // it.
        int file = saved.getAsJsonArray("file_map_list").get(0).getAsJsonObject().get("file_id").getAsInt();
        assertTrue(file > 0);

        row(rows, 0).findViewById(R.id.btnEdit).performClick();
        AppRun.idle(100);
        PrescriptionsOperateFragment edit = tiles.find(PrescriptionsOperateFragment.class);
        RecyclerView editDrugs = edit.getView().findViewById(R.id.rv_prescriptions);
        ((EditText) row(editDrugs, 0).findViewById(R.id.et_evening)).setText("100");
        edit.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        assertTrue(AppRun.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject edited = onlyPrescription();
        // The edit adds evening 100, keeps morning 250 and keeps the same file id.
        assertEquals(100, edited.getAsJsonArray("sub_item_list").get(0).getAsJsonObject().get("evening").getAsDouble(), 0);
        assertEquals(250, edited.getAsJsonArray("sub_item_list").get(0).getAsJsonObject().get("morning").getAsDouble(), 0);
        assertEquals(file, edited.getAsJsonArray("file_map_list").get(0).getAsJsonObject().get("file_id").getAsInt());
    }

    @Test
    public void aPrescriptionWithoutPhotosGetsOneWhenEdited() throws Exception {
        seedPrescriptionWithADrug("2026-01-01", "2026-01-31"); // saved with no photo list
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        RecyclerView rows = settled(list, 1);
        row(rows, 0).findViewById(R.id.btnEdit).performClick();
        AppRun.idle(100);
        PrescriptionsOperateFragment edit = tiles.find(PrescriptionsOperateFragment.class);
        edit.getView().findViewById(R.id.rl_add_prescriptions_img).performClick();
        AppRun.idle(0);
        click(top(TakePhotoDialog.class), R.id.open_album);
        pickPhoto("later.jpg");
        edit.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        assertTrue(AppRun.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // The edit both uploads the photo and links it, as the positive file id shows.
        assertTrue(onlyPrescription().getAsJsonArray("file_map_list").get(0).getAsJsonObject().get("file_id").getAsInt() > 0);
    }

    @Test
    public void remindersAreAddedEditedSwitchedAndDeletedWithTheirAlarms() {
        // The course runs tomorrow and the day after; first and last are those dates as
        // yyyy-MM-dd.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 1);
        String first = ymd(day.getTime());
        day.add(Calendar.DAY_OF_YEAR, 1);
        String last = ymd(day.getTime());
        seedPrescriptionWithADrug(first, last);
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        RecyclerView prescriptions = settled(list, 1);
        int id = ((PrescriptionsAdapter) prescriptions.getAdapter()).getData().get(0).getPrescription().getPrescriptionId();
        row(prescriptions, 0).findViewById(R.id.drug_reminding).performClick();
        AppRun.idle(100);
        DrugRemindFragment reminders = tiles.find(DrugRemindFragment.class);
        // A presenter over the app's own reminder database, so the test reads what the screen
        // wrote.
        DrugRemindPresenter db = new DrugRemindPresenter(new DrugRemindRepository(run.app), run.app);
        settled(reminders, 0);

        reminders.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        AppRun.idle(0);
        Dialog add = top(AddMedicationRemindDialog.class).getDialog();
        add.findViewById(R.id.tv_remind_drugName).performClick(); // the prescription's one drug
        ((EditText) add.findViewById(R.id.remind_dialog_eachDose)).setText("200");
        ((ViewGroup) add.findViewById(R.id.add_remind_tag_layout)).getChildAt(0).performClick();
        AppRun.idle(0);
        DatePickerDialog time = top(DatePickerDialog.class);
        // Truncates to the start of the UTC day and adds 8 hours: 1,000,000,000,000 ms becomes
        // 999,993,600,000 plus 28,800,000, that is 1,000,022,400,000.
        time.setDate(new Date(day.getTimeInMillis() / 86400000L * 86400000L + 8 * 3600000L));
        click(time, R.id.tv_confirm);
        add.findViewById(R.id.rbt_medicationCycle).performClick(); // the prescription's own dates
        add.findViewById(R.id.tv_confirm).performClick();
        RecyclerView rows = settled(reminders, 1);
        // The name and dates come from the seeded prescription.
        DrugRemindBean saved = db.query(id).get(0);
        assertEquals("丙戊酸钠缓释片", saved.getDrugName());
        assertEquals(first, saved.getStartTime());
        assertEquals(last, saved.getEndTime());
        assertEquals(2, alarms().getScheduledAlarms().size()); // one time on each of the two days

        row(rows, 0).findViewById(R.id.btnEdit).performClick();
        AppRun.idle(0);
        Dialog edit = top(AddMedicationRemindDialog.class).getDialog();
        ((EditText) edit.findViewById(R.id.remind_dialog_eachDose)).setText("300");
        edit.findViewById(R.id.tv_confirm).performClick();
        settled(reminders, 1);
        assertEquals("300", db.query(id).get(0).getDrugDose());
        assertEquals("1", db.query(id).get(0).getUnit()); // still mg: an edit keeps the drug's unit
        // After the edit there are still 2 alarms, not 4.
        assertEquals(2, alarms().getScheduledAlarms().size());

        row(rows, 0).findViewById(R.id.item_remind_switch).performClick();
        AppRun.idle(0);
        // Switching off sets ring to "0" and cancels both alarms.
        assertEquals("0", db.query(id).get(0).getRing());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        row(rows, 0).findViewById(R.id.btnDelete).performClick();
        settled(reminders, 0);
        // The delete clears the local row as well as the list.
        assertTrue(db.query(id).isEmpty());
    }

    @Test
    public void addingAReminderLeavesASwitchedOffOneOff() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 1);
        String first = ymd(day.getTime());
        day.add(Calendar.DAY_OF_YEAR, 1);
        seedPrescriptionWithADrug(first, ymd(day.getTime()));
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        int id = ((PrescriptionsAdapter) settled(list, 1).getAdapter()).getData().get(0).getPrescription().getPrescriptionId();
        DrugRemindPresenter db = new DrugRemindPresenter(new DrugRemindRepository(run.app), run.app);
        // A reminder switched off before the screen opens; its id marks it in the loop below.
        DrugRemindBean off = remindOf(id);
        off.setRing("0"); // switched off by the user
        off.setId((int) db.insert(off));
        row(settled(list, 1), 0).findViewById(R.id.drug_reminding).performClick();
        AppRun.idle(100);
        DrugRemindFragment reminders = tiles.find(DrugRemindFragment.class);
        settled(reminders, 1);

        reminders.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        AppRun.idle(0);
        Dialog add = top(AddMedicationRemindDialog.class).getDialog();
        add.findViewById(R.id.tv_remind_drugName).performClick();
        ((EditText) add.findViewById(R.id.remind_dialog_eachDose)).setText("200");
        ((ViewGroup) add.findViewById(R.id.add_remind_tag_layout)).getChildAt(0).performClick();
        AppRun.idle(0);
        DatePickerDialog time = top(DatePickerDialog.class);
        time.setDate(new Date(day.getTimeInMillis() / 86400000L * 86400000L + 8 * 3600000L));
        click(time, R.id.tv_confirm);
        add.findViewById(R.id.rbt_optional).performClick(); // a range of the user's own, into next year
        AppRun.idle(0);
        // next is the current year plus one; two pickers set 10 and 20 January of that year, and
        // the radio's label becomes the range.
        int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
        click(top(DatePickerDialog.class).setDate(new GregorianCalendar(next, 0, 10).getTime()), R.id.tv_confirm);
        click(top(DatePickerDialog.class).setDate(new GregorianCalendar(next, 0, 20).getTime()), R.id.tv_confirm);
        assertEquals(next + "-01-10至" + next + "-01-20", ((TextView) add.findViewById(R.id.rbt_optional)).getText().toString());
        // After the own range is set, the course radio is chosen before confirming.
        add.findViewById(R.id.rbt_medicationCycle).performClick();
        add.findViewById(R.id.tv_confirm).performClick();
        settled(reminders, 2); // the new reminder on top, the switched-off one below it

        for (DrugRemindBean saved : db.query(id)) {
            // Only the earlier reminder keeps ring "0": adding one leaves it off, and the new one
            // rings.
            assertEquals(saved.getId() == off.getId() ? "0" : "1", saved.getRing());
        }
    }

    @Test
    public void aBloodConcentrationIsAddedThroughItsDialog() {
        seedPrescriptionWithADrug("2026-01-01", "2026-01-31");
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        RecyclerView prescriptions = settled(list, 1);
        int id = ((PrescriptionsAdapter) prescriptions.getAdapter()).getData().get(0).getPrescription().getPrescriptionId();
        row(prescriptions, 0).findViewById(R.id.blood_concentration).performClick();
        AppRun.idle(100);
        com.syrotix.baou.module.home.prescriptions.chroma.DrugBloodFragment blood =
                tiles.find(com.syrotix.baou.module.home.prescriptions.chroma.DrugBloodFragment.class);
        // No results yet for this prescription.
        settled(blood, 0);

        blood.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        AppRun.idle(0);
        Dialog add = top(com.syrotix.baou.widget.dialog.AddMedicationBloodDialog.class).getDialog();
        TextView item = add.findViewById(R.id.blood_dialog_inspectionName);
        item.performClick(); // the test items of the prescription's drugs: one, so it is taken
        assertTrue(AppRun.waitFor(() -> item.getText().length() > 0));
        ((EditText) add.findViewById(R.id.blood_dialog_inspectionResult)).setText("45");
        // Test time three hours ago and result time one hour ago, so the result follows the test.
        pickHoursAgo(add, R.id.blood_dialog_inspectionTime, 3);
        pickHoursAgo(add, R.id.blood_dialog_resultTime, 1);
        add.findViewById(R.id.tv_confirm).performClick();

        settled(blood, 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Read back from the server for this prescription, first row.
        JsonObject saved = tiles.call("GET", "/cloud/prescription/blood_concentration/list?prescription_id=" + id, null)
                .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals(item.getText().toString(), saved.get("common_name").getAsString());
        assertEquals("45", saved.get("result").getAsString());
    }

    @Test
    public void untowardEffectsAreAddedWithTagsAndAPhotoEditedAndDeleted() throws Exception {
        // The course ends today.
        seedPrescriptionWithADrug("2026-01-01", ymd(new Date()));
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        row(settled(list, 1), 0).findViewById(R.id.adverse_reaction).performClick();
        AppRun.idle(100);
        UntowardEffectFragment effects = tiles.find(UntowardEffectFragment.class);
        settled(effects, 0);

        effects.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        AppRun.idle(100);
        UntowardEffectOperateFragment add = tiles.find(UntowardEffectOperateFragment.class);
        add.getView().findViewById(126002).performClick(); // no rash: no photo asked, none sent
        add.getView().findViewById(126003).performClick();
        // With the rash tag unselected, the rash photo row is hidden.
        assertEquals(View.GONE, add.getView().findViewById(R.id.ll_rash).getVisibility());
        add.getView().findViewById(R.id.rl_date).performClick();
        AppRun.idle(0);
        DatePickerDialog picker = top(DatePickerDialog.class);
        // An hour before now.
        picker.setDate(new Date(System.currentTimeMillis() - 3600000L));
        click(picker, R.id.tv_confirm);
        ((EditText) add.getView().findViewById(R.id.et_continue_time)).setText("2");
        ((EditText) add.getView().findViewById(R.id.et_desc)).setText("乏力");
        add.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        RecyclerView rows = settled(effects, 1);
        // One map entry for each of the two tapped tags, and no file.
        assertEquals(2, onlyEffect().getAsJsonArray("untoward_effect_map_list").size());
        assertEquals(0, onlyEffect().getAsJsonObject("untoward_effect").get("file_count").getAsInt());

        row(rows, 0).findViewById(R.id.btnEdit).performClick(); // saves the new entry, then deletes the old
        AppRun.idle(100);
        UntowardEffectOperateFragment edit = tiles.find(UntowardEffectOperateFragment.class);
        ((EditText) edit.getView().findViewById(R.id.et_desc)).setText("起疹");
        // A saved tag comes back selected on the edit screen.
        assertTrue(edit.getView().findViewById(126002).isSelected());
        edit.getView().findViewById(126002).performClick(); // a saved tag taken off
        edit.getView().findViewById(126001).performClick(); // 皮疹: asks for a photo of the rash
        edit.getView().findViewById(R.id.rl_add_rash_img).performClick();
        AppRun.idle(0);
        click(top(TakePhotoDialog.class), R.id.open_album);
        pickPhoto("rash.jpg");
        edit.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        // Both texts are checked: the new description present and the old one gone.
        assertTrue(AppRun.waitFor(() -> effectsOnServer().toString().contains("起疹")
                && !effectsOnServer().toString().contains("乏力")));
        JsonObject saved = onlyEffect();
        List<Long> types = new ArrayList<>();
        for (JsonElement type : saved.getAsJsonArray("untoward_effect_map_list")) {
            types.add(type.getAsJsonObject().get("untoward_effect_type").getAsLong());
        }
        // In the order they were selected, the kept 126003 and then the added 126001, with 126002
        // taken off; the tapped view ids come back as untoward_effect_type.
        assertEquals(Arrays.asList(126003L, 126001L), types);
        assertTrue(saved.getAsJsonArray("file_map_list").get(0).getAsJsonObject().get("file_id").getAsInt() > 0);
        // The list reloads after the edit screen closes, so it is settled again.
        rows = settled(effects, 1);

        row(rows, 0).findViewById(R.id.btnDelete).performClick(); // the row's entries, all at once
        settled(effects, 0);
        JsonObject left = effectsOnServer();
        // An empty answer may have no data, null data or zero rows; any of them counts as deleted.
        assertTrue(left.toString(), !left.has("data") || left.get("data").isJsonNull()
                || left.getAsJsonObject("data").getAsJsonArray("rows").size() == 0);
    }

    @Test
    public void abnormalIntakeIsAddedEditedAndDeletedOnItsTab() {
        seedPrescriptionWithADrug("2026-01-01", "2026-01-31"); // 200 in the morning
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        RecyclerView prescriptions = settled(list, 1);
        int id = ((PrescriptionsAdapter) prescriptions.getAdapter()).getData().get(0).getPrescription().getPrescriptionId();
        row(prescriptions, 0).findViewById(R.id.drug_abnormality).performClick();
        AppRun.idle(100);
        DrugAbnormalFragment abnormal = tiles.find(DrugAbnormalFragment.class);
        // Three tabs; the first is the one that holds the added row.
        assertEquals(3, ((TabLayout) abnormal.getView().findViewById(R.id.tabLayout)).getTabCount());
        MedicationDetailFragment less = tiles.find(MedicationDetailFragment.class); // tab 1: less than advised
        settled(less, 0);

        abnormal.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        AppRun.idle(0);
        Dialog add = top(AddMedicationDetailDialog.class).getDialog();
        add.findViewById(R.id.add_abnormal_drugName).performClick(); // the prescription's one drug
        submitAbnormalIntake(add);
        RecyclerView rows = settled(less, 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = onlyAbnormality(id);
        // Type 1 for this first tab; the advised usage 200 is the seeded morning dose, since
        // submitAbnormalIntake chooses the morning.
        assertEquals(1, saved.get("abnormality_type").getAsInt());
        assertEquals(200, saved.get("advice_usage").getAsInt());

        row(rows, 0).findViewById(R.id.btnEdit).performClick();
        AppRun.idle(0);
        Dialog edit = top(AddMedicationDetailDialog.class).getDialog();
        ((EditText) edit.findViewById(R.id.et_add_abnormal_realDose)).setText("150");
        edit.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRun.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(150, onlyAbnormality(id).get("actual_usage").getAsInt());
        // The same abnormality_id shows the edit updated the record in place.
        assertEquals(saved.get("abnormality_id"), onlyAbnormality(id).get("abnormality_id"));

        // The row is taken from a newly settled list, since the list reloaded after the edit.
        row(settled(less, 1), 0).findViewById(R.id.btnDelete).performClick();
        settled(less, 0);
        JsonObject left = abnormalitiesOnServer(id);
        assertTrue(left.toString(), !left.has("data") || left.get("data").isJsonNull()
                || left.getAsJsonObject("data").getAsJsonArray("rows").size() == 0);
    }

    @Test
    public void abnormalIntakeAsksForTheDrugAgainWhenItsMenuIsClosedWithoutAPick() {
        seedPrescriptionWithTwoDrugs();
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        row(settled(list, 1), 0).findViewById(R.id.drug_abnormality).performClick();
        AppRun.idle(100);
        DrugAbnormalFragment abnormal = tiles.find(DrugAbnormalFragment.class);
        settled(tiles.find(MedicationDetailFragment.class), 0);

        abnormal.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        AppRun.idle(0);
        Dialog add = top(AddMedicationDetailDialog.class).getDialog();
        add.findViewById(R.id.add_abnormal_drugName).performClick();
        AppRun.idle(0);
        row(top(MenuListDialog.class).getView().findViewById(R.id.rv_list), 0).performClick(); // the first drug
        AppRun.idle(0);
        add.findViewById(R.id.add_abnormal_drugName).performClick(); // the menu again, closed without a pick
        AppRun.idle(0);
        top(MenuListDialog.class).dismiss();
        AppRun.idle(0);
        submitAbnormalIntake(add);
        AppRun.idle(0);
        // After one pick, opening the menu again and dismissing it leaves no drug, so the submit
        // is refused with this toast.
        assertEquals("请添加信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void abnormalIntakeIsSavedWithThePickedDrugsSubId() {
        seedPrescriptionWithTwoDrugs();
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        RecyclerView prescriptions = settled(list, 1);
        int id = ((PrescriptionsAdapter) prescriptions.getAdapter()).getData().get(0).getPrescription().getPrescriptionId();
        row(prescriptions, 0).findViewById(R.id.drug_abnormality).performClick();
        AppRun.idle(100);
        DrugAbnormalFragment abnormal = tiles.find(DrugAbnormalFragment.class);
        MedicationDetailFragment less = tiles.find(MedicationDetailFragment.class);
        settled(less, 0);

        abnormal.getView().findViewById(R.id.tv_submit_prescriptions).performClick();
        AppRun.idle(0);
        Dialog add = top(AddMedicationDetailDialog.class).getDialog();
        add.findViewById(R.id.add_abnormal_drugName).performClick();
        AppRun.idle(0);
        row(top(MenuListDialog.class).getView().findViewById(R.id.rv_list), 1).performClick(); // the second drug
        AppRun.idle(0);
        submitAbnormalIntake(add);
        settled(less, 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Row 1 of the menu is the second seeded drug, whose sub_id is 72.
        assertEquals(72, onlyAbnormality(id).get("sub_id").getAsInt());
    }

    @Test
    public void efficacyShowsAPrescriptionsDrugsAndAttackFigures() {
        seedPrescriptionWithADrug("2026-01-01", "2026-01-31");
        // The number the server gave the seeded prescription, expected on the efficacy screen.
        String number = onlyPrescription().getAsJsonObject("prescription").get("prescription_number").getAsString();
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        row(settled(list, 1), 0).findViewById(R.id.cv_content).performClick();
        AppRun.idle(100);
        EfficacyViewFragment efficacy = tiles.find(EfficacyViewFragment.class);
        TextView shown = efficacy.getView().findViewById(R.id.tv_prescriptions_number);
        assertTrue(AppRun.waitFor(() -> number.equals(shown.getText().toString())));
        // The cycle label is built from the seeded begin and end dates.
        assertEquals("1月1日-1月31日", ((TextView) efficacy.getView().findViewById(R.id.tv_prescriptions_cycle)).getText().toString());
        assertEquals(1, ((RecyclerView) efficacy.getView().findViewById(R.id.rv_sub_item)).getAdapter().getItemCount());
        // attack figures week by week over the course: 1 January to 31 January is five weeks
        assertEquals(5, ((RecyclerView) efficacy.getView().findViewById(R.id.rv_disease_statistics)).getAdapter().getItemCount());
    }

    @Test
    public void twoPrescriptionsAreComparedAndTheSecondIsChanged() {
        seedPrescription("2026-01-01", "2026-01-31");
        seedPrescription("2026-02-01", "2026-02-28");
        seedAttack("2026-01-10 10:00:00", 60);
        seedAttack("2026-02-05 08:00:00", 120);
        seedAttack("2026-02-06 08:00:00", 30);
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        RecyclerView rows = settled(list, 2);
        // Date.getMonth is zero-based, so 0 means row 0 is January's; jan is that row's index and
        // 1 - jan is February's.
        int jan = ((PrescriptionsAdapter) rows.getAdapter()).getData().get(0).getPrescription().getBeginDate().getMonth() == 0 ? 0 : 1;
        ((TitleBar) list.getView().findViewById(R.id.title_bar)).getToolbar().getMenu().performIdentifierAction(R.id.action_efficacy_compare, 0);
        // January is tapped first and February second; the figures below show January as current
        // and February as compared.
        row(rows, jan).findViewById(R.id.cv_content).performClick();
        row(rows, 1 - jan).findViewById(R.id.cv_content).performClick();
        cabToolbar().getMenu().performIdentifierAction(R.id.action_compare, 0);
        AppRun.idle(100);
        EfficacyCompareFragment compare = tiles.find(EfficacyCompareFragment.class);
        RecyclerView table = compare.getView().findViewById(R.id.rv_list);
        assertTrue(AppRun.waitFor(() -> table.getAdapter().getItemCount() == 8));
        // From the seeds: January has one 60 s attack, February has 120 s and 30 s a day apart,
        // giving counts 1|2, totals 60 s and 150 s, longest 60 s and 120 s, and longest interval
        // none and one day.
        assertEquals("1次|2次 00:01:00|00:02:30 00:01:00|00:02:00 00:00:00|1天", figures(table));
        // Four charts and four tabs on the compare screen.
        assertEquals(4, ((RecyclerView) compare.getView().findViewById(R.id.rv_chart)).getAdapter().getItemCount());
        assertEquals(4, ((TabLayout) compare.getView().findViewById(R.id.tabLayout)).getTabCount());

        compare.getView().findViewById(R.id.ll_select_prescriptions_number).performClick();
        AppRun.idle(100);
        // Reselecting the compared side with January makes both sides read January's figures.
        row(rows, jan).findViewById(R.id.cv_content).performClick(); // the January one, in place of February
        assertTrue(AppRun.waitFor(() -> figures(table).startsWith("1次|1次 ")));
        assertEquals("1次|1次 00:01:00|00:01:00 00:01:00|00:01:00 00:00:00|00:00:00", figures(table));
        // the days taken are the January course's too (31), not February's (28)
        assertEquals("已服用 31 天", ((TextView) compare.getView().findViewById(R.id.tv_compare_taking_time)).getText().toString());
    }

    /** The compare table's count, total, longest and longest-interval rows: "current|compare" each. */
    private static String figures(RecyclerView table) {
        java.util.List<com.syrotix.baou.bean.ThreeItemsBean> items =
                ((com.syrotix.baou.adapter.EfficacyCompareAdapter) table.getAdapter()).getData();
        StringBuilder b = new StringBuilder();
        // Rows 0, 1, 2 and 4, skipping row 3; the first pair gets no leading space, giving "1次|2次
        // 00:01:00|00:02:30 …".
        for (int i : new int[]{0, 1, 2, 4}) {
            b.append(i == 0 ? "" : " ").append(items.get(i).getItem0()).append('|').append(items.get(i).getItem1());
        }
        return b.toString();
    }

    /** The contextual action bar the list starts over the screen. */
    private android.support.v7.widget.Toolbar cabToolbar() {
        ViewGroup content = tiles.main.get().findViewById(android.R.id.content);
        // Searches the content view's children from last to first, so the most recently added
        // toolbar wins.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof android.support.v7.widget.Toolbar) {
                return (android.support.v7.widget.Toolbar) content.getChildAt(i);
            }
        }
        // No toolbar among the children fails the test.
        throw new AssertionError("no action bar");
    }

    private void seedAttack(String time, int seconds) {
        // One attack of type 2 for the user at that time lasting that many seconds, posted in the
        // json form field.
        tiles.call("POST", "/cloud/morbidity_log", "json=" + HomeTiles.form("{\"morbidity_log\":{\"patient_id\":"
                + tiles.user.getUserId() + ",\"type\":2,\"morbidity_time\":\"" + time + "\",\"continue_second\":" + seconds + "}}"));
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
        // The refused form sent nothing.
        assertEquals(0, prescriptionsOnServer());
    }

    @Test
    public void bloodConcentrationListsAPrescriptionsResultsAndDeletesOne() {
        seedPrescription("2026-01-01", "2026-01-31");
        // The seeded prescription's id, read from the server's list.
        int id = tiles.call("GET", "/cloud/prescription/list?patient_id=" + tiles.user.getUserId(), null)
                .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject()
                .getAsJsonObject("prescription").get("prescription_id").getAsInt();
        seedBlood(id, "2026-01-10");
        seedBlood(id, "2026-01-20");
        PrescriptionsFragment list = tiles.start().open(R.id.ll_drug_manager, PrescriptionsFragment.class);
        RecyclerView prescriptions = list.getView().findViewById(R.id.rv_list);
        assertTrue(AppRun.waitFor(() -> prescriptions.getAdapter().getItemCount() == 1));
        prescriptions.measure(0, 0);
        prescriptions.layout(0, 0, 1000, 3000);
        prescriptions.getChildAt(0).findViewById(R.id.blood_concentration).performClick();
        AppRun.idle(100);

        com.syrotix.baou.module.home.prescriptions.chroma.DrugBloodFragment blood =
                tiles.find(com.syrotix.baou.module.home.prescriptions.chroma.DrugBloodFragment.class);
        // The fragment's list, taken by reflection from its mRvList field.
        RecyclerView rows = org.robolectric.util.ReflectionHelpers.getField(blood, "mRvList");
        settled(blood, 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        rows.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        // One row left on screen, and the server's total drops from 2 to 1.
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals(1, tiles.call("GET", "/cloud/prescription/blood_concentration/list?prescription_id=" + id, null)
                .getAsJsonObject("data").get("total").getAsInt());
    }

    /**
     * Waits until the screen shows its list (again, after a screen on top closed) with that many
     * rows and its refresh has ended: a refresh asked for while one runs is ignored (a delete's),
     * so the next step starts from a still list.
     */
    private static RecyclerView settled(android.support.v4.app.Fragment screen, int count) {
        assertTrue(AppRun.waitFor(() -> {
            View view = screen.getView();
            // No view, or a screen that is not resumed, means the list is not back yet.
            if (view == null || !screen.isResumed()) {
                return false;
            }
            RecyclerView rows = view.findViewById(R.id.rv_list);
            SmartRefreshLayout refresh = view.findViewById(R.id.refresh_layout);
            // The adapter may be set late, so it is checked for null before its count; refresh.m()
            // must be false as well.
            return rows.getAdapter() != null && rows.getAdapter().getItemCount() == count && !refresh.m();
        }));
        return screen.getView().findViewById(R.id.rv_list);
    }

    private JsonObject abnormalitiesOnServer(int id) {
        return tiles.call("GET", "/cloud/prescription/abnormality/list?prescription_id=" + id, null);
    }

    private JsonObject onlyAbnormality(int id) {
        // Exactly one record.
        com.google.gson.JsonArray rows = abnormalitiesOnServer(id).getAsJsonObject("data").getAsJsonArray("rows");
        assertEquals(1, rows.size());
        return rows.get(0).getAsJsonObject();
    }

    private JsonObject effectsOnServer() {
        return tiles.call("GET", "/cloud/prescription/untoward_effect/list?patient_id=" + tiles.user.getUserId(), null);
    }

    /** The one untoward-effect record on the server (its row's one entry). */
    private JsonObject onlyEffect() {
        com.google.gson.JsonArray rows = effectsOnServer().getAsJsonObject("data").getAsJsonArray("rows");
        assertEquals(1, rows.size());
        // The first row's first dto_list entry is the record itself.
        return rows.get(0).getAsJsonObject().getAsJsonArray("dto_list").get(0).getAsJsonObject();
    }

    /** Answers the system picker the screen opened with a picture file. */
    private void pickPhoto(String name) throws java.io.IOException {
        File photo = new File(run.app.getCacheDir(), name);
        // Four bytes are enough to stand as the picture's content.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // Takes the picker the screen started for a result, which must have been started just
        // before, and answers it with RESULT_OK and the file's Uri.
        Intent asked = shadowOf(tiles.main.get()).getNextStartedActivityForResult().intent;
        shadowOf(tiles.main.get()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppRun.idle(0);
    }

    private JsonObject onlyPrescription() {
        JsonObject page = tiles.call("GET", "/cloud/prescription/list?patient_id=" + tiles.user.getUserId(), null);
        // The server must hold exactly one prescription for the user.
        assertEquals(1, page.getAsJsonObject("data").get("total").getAsInt());
        return page.getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject();
    }

    /** The dialog of that type shown last (an earlier one may still be closing). */
    private <T extends DialogFragment> T top(Class<T> type) {
        T found = null;
        for (android.support.v4.app.Fragment f : tiles.main.get().getSupportFragmentManager().getFragments()) {
            // Keeps the last matching fragment that is not being removed.
            if (type.isInstance(f) && !f.isRemoving()) {
                found = type.cast(f);
            }
        }
        if (found == null) {
            // Falls back to tiles.find when every match is leaving.
            found = tiles.find(type);
        }
        return found;
    }

    private static void click(DialogFragment dialog, int id) {
        // Clicks inside the dialog's own window, then runs the looper once.
        dialog.getDialog().findViewById(id).performClick();
        AppRun.idle(0);
    }

    /** A date as the server's and the prescription's "yyyy-MM-dd". */
    private static String ymd(Date date) {
        // Locale.US keeps the digits ASCII whatever the default locale is; the day is the default
        // time zone's.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private static View row(RecyclerView list, int position) {
        // Laid out at 1000 by 4000 so the rows exist as view holders; a row outside that area has
        // none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static DrugRemindBean remindOf(int prescription) {
        // One day, tomorrow, with two times, so scheduling it makes two alarms; ring "1" means
        // switched on.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        String day = ymd(tomorrow.getTime());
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

    /** Sets the dialog's date field to a moment some hours ago through its picker. */
    private void pickHoursAgo(Dialog dialog, int field, int hours) {
        dialog.findViewById(field).performClick();
        AppRun.idle(0);
        DatePickerDialog picker = top(DatePickerDialog.class);
        // hours is widened to long by the multiply, so 3 gives 10,800,000 ms before now.
        picker.setDate(new Date(System.currentTimeMillis() - hours * 3600000L));
        click(picker, R.id.tv_confirm);
    }

    private void seedBlood(int prescription, String day) {
        // A result of 50 for 丙戊酸, with test and result time both on that day.
        tiles.call("POST", "/cloud/prescription/blood_concentration", "json=" + HomeTiles.form(
                "{\"prescription_id\":" + prescription + ",\"patient_id\":" + tiles.user.getUserId()
                        + ",\"common_name\":\"丙戊酸\",\"unit\":1,\"result\":\"50\",\"test_time\":\"" + day + "\",\"result_time\":\"" + day + "\"}"));
    }

    private void seedPrescriptionWithADrug(String begin, String end) {
        // One drug, 200 in the morning with unit 1, and no file_map_list.
        tiles.call("POST", "/cloud/prescription", "patient_id=" + tiles.user.getUserId() + "&json=" + HomeTiles.form(
                "{\"prescription\":{\"begin_date\":\"" + begin + "\",\"end_date\":\"" + end + "\"},"
                        + "\"sub_item_list\":[{\"drug_id\":1,\"drug_name\":\"丙戊酸钠缓释片\",\"unit\":1,\"morning\":200}]}"));
    }

    /** Two drugs in the morning, sub ids 71 and 72. */
    private void seedPrescriptionWithTwoDrugs() {
        tiles.call("POST", "/cloud/prescription", "patient_id=" + tiles.user.getUserId() + "&json=" + HomeTiles.form(
                "{\"prescription\":{\"begin_date\":\"2026-01-01\",\"end_date\":\"2026-01-31\"},\"sub_item_list\":["
                        + "{\"sub_id\":71,\"drug_id\":1,\"drug_name\":\"丙戊酸钠缓释片\",\"unit\":1,\"morning\":200},"
                        + "{\"sub_id\":72,\"drug_id\":2,\"drug_name\":\"左乙拉西坦片\",\"unit\":1,\"morning\":500}]}"));
    }

    /** Fills the add dialog's time (now), the morning and an actual dose of 100, then confirms. */
    private void submitAbnormalIntake(Dialog add) {
        // The picker is confirmed without a change, so the time is now.
        add.findViewById(R.id.add_abnormal_time).performClick();
        AppRun.idle(0);
        click(top(DatePickerDialog.class), R.id.tv_confirm);
        add.findViewById(R.id.rbt_morning).performClick();
        ((EditText) add.findViewById(R.id.et_add_abnormal_realDose)).setText("100");
        add.findViewById(R.id.tv_confirm).performClick();
    }

    private void seedPrescription(String begin, String end) {
        // Begin and end dates only, no drugs.
        tiles.call("POST", "/cloud/prescription", "patient_id=" + tiles.user.getUserId() + "&json=" + HomeTiles.form(
                "{\"prescription\":{\"begin_date\":\"" + begin + "\",\"end_date\":\"" + end + "\"}}"));
    }

    private int prescriptionsOnServer() {
        JsonObject page = tiles.call("GET", "/cloud/prescription/list?patient_id=" + tiles.user.getUserId(), null);
        // An answer without data counts as none.
        return page.has("data") ? page.getAsJsonObject("data").get("total").getAsInt() : 0;
    }
}
