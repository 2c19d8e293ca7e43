/*
 * Drives the Me tab's profile, medical history and visit-record pages for a logged-in user under
 * Robolectric, then checks what those pages stored by reading the server's JSON directly over
 * HTTP. Before each test, setUp registers and logs in a new user, opens MainActivity on the Me tab
 * and keeps the user id that every server query passes as patient_id. Taps, drags and menu actions
 * go through helpers that idle the main looper afterward, so posted work and toasts land before
 * the next assertion. Server replies the app waits on are awaited with LoginJobTest.await. The
 * server is read and seeded through call, which bypasses the app entirely.
 */
package com.syrotix.baou.module.me;

import static com.syrotix.baou.module.user.LoginJobTest.PHONE;
import static com.syrotix.baou.module.user.LoginJobTest.await;
import static com.syrotix.baou.module.user.LoginJobTest.click;
import static com.syrotix.baou.module.user.LoginJobTest.find;
import static com.syrotix.baou.module.user.LoginJobTest.meTab;
import static com.syrotix.baou.module.user.LoginJobTest.text;
import static com.syrotix.baou.module.user.LoginJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.module.user.LoginJobTest;
import com.syrotix.baou.widget.SettingItemWidget;
import com.syrotix.baou.widget.TextAndEdit;
import com.syrotix.baou.widget.TitleBar;
import com.syrotix.baou.widget.dialog.AddMedicalRecordDialog;
import com.syrotix.baou.widget.dialog.CityDialogDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.MedicalHistoryTypeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

/**
 * The Me tab's profile, medical history and medical records jobs for a logged-in user, against the
 * cloud server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * One app and server pair per test, built in setUp and stopped in tearDown.
     */
    private AppRun run;
    /**
     * The Me page opened in setUp; every page under test is reached from one of its rows.
     */
    private MeFragmentNew me;
    /**
     * Id of the user registered in setUp, taken from the saved session, and sent as patient_id in
     * each server query.
     */
    private int userId;

    @Before
    public void setUp() {
        run = new AppRun();
        // Registration and login run before startMain, so the Me tab is built with the session
        // already stored.
        LoginJobTest.registerAndLogIn(run);
        // Read only after login; loginShowsTheServersResultCodes shows that the session is null
        // before a successful login, so this chain would fail then.
        userId = UserSession.getUserInfo(run.app).getUser().getUserId();
        me = meTab(run.startMain().get());
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private FragmentActivity main() {
        // Pages and dialogs are looked up through the activity hosting the Me page, since they are
        // added to its fragment managers.
        return me.getActivity();
    }

    @Test
    public void editTheProfileAndSaveIt() {
        // A fresh user's birthplace row shows 未填写, and openProfile waits for that text as the sign
        // that the extended info has loaded.
        PersonInfoFragment2 page = openProfile("未填写");
        type(page, R.id.et_username, "张三");
        click(page, R.id.rbt_women);
        click(page, R.id.rbt_married);
        type(page, R.id.et_idCardNum, "11010519491231002X");

        // birthplace: the province wheel dragged to its end (台湾省), the city wheel to its end (高雄市)
        click(page, R.id.rl_birth_place);
        // The city picker is a fragment that the row's click added to the activity's managers.
        CityDialogDialog cities = find(main(), CityDialogDialog.class);
        // A dy of -5000 moves the finger 5000 px up in one gesture, and the assertion below relies
        // on that reaching the last entry of each wheel.
        drag(cities.getView().findViewById(R.id.loop_provinces), -5000);
        drag(cities.getView().findViewById(R.id.loop_cities), -5000);
        tap(cities.getView().findViewById(R.id.city_pick_confirm));
        // The row's content joins region, province and city with single spaces.
        assertEquals("港澳台 台湾省 高雄市", place(page, R.id.rl_birth_place));

        // education from the dictionary "105": the fifth row
        click(page, R.id.rl_education);
        AcademicOccupationListFragment picker = find(main(), AcademicOccupationListFragment.class);
        RecyclerView list = picker.getView().findViewById(R.id.rv_list);
        // The rows come from an asynchronous load, so the test waits until at least five children
        // exist before it taps index 4.
        await(() -> list.getChildCount() > 4);
        tap(list.getChildAt(4));
        // Gives the picker 500 ms to close and hand the choice back before the row is read.
        AppRun.idle(500);
        assertEquals("本科", place(page, R.id.rl_education));

        // Saving goes through the title bar's menu item, not a view click.
        menu(page, R.id.action_save);
        // Saving needs a server reply; String.valueOf turns a missing toast into "null", so the
        // comparison never throws while it waits.
        await(() -> "Saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        AppRun.idle(500);
        // A successful save closes the page, so isAdded turns false.
        assertFalse(page.isAdded());

        // The reply keeps name, gender and id number under patient, and the birthplace, marriage
        // and education codes under patient_ext.
        JsonObject saved = get("/neuroCloud/cloud/user/patient/ext?patient_id=" + userId).getAsJsonObject("data");
        JsonObject user = saved.getAsJsonObject("patient");
        assertEquals("张三", user.get("user_name").getAsString());
        // Checking rbt_women is stored as gender 2.
        assertEquals(2, user.get("gender").getAsInt());
        assertEquals("11010519491231002X", user.get("id_number").getAsString());
        JsonObject ext = saved.getAsJsonObject("patient_ext");
        assertEquals(107, ext.get("birth_region").getAsLong());
        assertEquals(1702, ext.get("birth_province").getAsLong());
        assertEquals(170201, ext.get("birth_city").getAsLong());
        assertEquals(104001, ext.get("marriage").getAsLong());
        assertEquals(105005, ext.get("education").getAsLong());
        assertEquals("本科", ext.get("education_name").getAsString());
        // Saving also updates the user name in the locally stored session, not only on the server.
        assertEquals("张三", UserSession.getUserInfo(run.app).getUser().getUserName());

        // opened again, the page shows what was saved
        PersonInfoFragment2 again = openProfile("港澳台 台湾省 高雄市");
        assertEquals("张三", text(again, R.id.et_username));
        assertEquals("本科", place(again, R.id.rl_education));
        // The radio buttons are restored from the saved codes on a newly opened page.
        assertTrue(((RadioButton) again.getView().findViewById(R.id.rbt_women)).isChecked());
        assertTrue(((RadioButton) again.getView().findViewById(R.id.rbt_married)).isChecked());
    }

    @Test
    public void theIdCardNumberMustPassThe15Or18DigitCheck() {
        PersonInfoFragment2 page = openProfile("未填写");
        type(page, R.id.et_idCardNum, "110105194912310021");      // 18 digits, wrong check character
        menu(page, R.id.action_save);
        // The check is local: a toast appears at once with no await, and the page stays open.
        assertEquals("请填写正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_idCardNum, "110105491331002");         // 15 digits, no 13th month
        menu(page, R.id.action_save);
        assertEquals("请填写正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isAdded());
        // The server record still has no id_number, so neither rejected number was sent.
        assertFalse(get("/neuroCloud/cloud/user/patient/ext?patient_id=" + userId)
                .getAsJsonObject("data").getAsJsonObject("patient").has("id_number"));

        type(page, R.id.et_idCardNum, "110105491231002");         // 15 digits, born 1949-12-31
        menu(page, R.id.action_save);
        // The 15-digit form is accepted and stored exactly as typed.
        await(() -> "Saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("110105491231002", get("/neuroCloud/cloud/user/patient/ext?patient_id=" + userId)
                .getAsJsonObject("data").getAsJsonObject("patient").get("id_number").getAsString());
    }

    @Test
    public void fillTheMedicalHistorySaveItAndSeeItAgain() {
        // The medical history page opens from the Me page's row.
        click(me, R.id.ll_medical_history);
        MedicalHistoryFragment page = find(main(), MedicalHistoryFragment.class);
        // These fields are TextAndEdit rows, so the text is written into their inner edit views.
        edit(page, R.id.medical_history_first_age).setText("12");
        edit(page, R.id.medical_history_first_medical_drug).setText("丙戊酸钠");
        // the diagnosis year: the picker opens on this year, confirmed as it is
        click(page, R.id.medical_history_diagnosis_year);
        // tap idles 100 ms after the confirm, so the picker's result reaches the row before it is
        // read.
        tap(shownDialog(DatePickerDialog.class).getView().findViewById(R.id.tv_confirm));
        // Computed when the test runs, so the expected value matches whatever year that is.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals(year, row(page, R.id.medical_history_diagnosis_year).getContent());
        // the first diagnosis type from the dictionary "128": the wheel dragged to its end
        click(page, R.id.medical_history_diagnosis_type);
        // The type dialog appears only after its list loads, so the test waits for it and then
        // looks it up again to use it.
        await(() -> shownDialog(MedicalHistoryTypeDialog.class) != null);
        MedicalHistoryTypeDialog types = shownDialog(MedicalHistoryTypeDialog.class);
        drag(types.getView().findViewById(R.id.loopView), -5000);
        tap(types.getView().findViewById(R.id.wheel_dialog_confirm));
        // That last wheel entry is stored below as diagnosis_type 128012.
        assertEquals("不明原因", row(page, R.id.medical_history_diagnosis_type).getContent());
        type(page, R.id.et_untoward_effect, "青霉素过敏");
        type(page, R.id.et_family_history, "无");

        menu(page, R.id.action_save);
        await(() -> "Saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        AppRun.idle(500);
        assertFalse(page.isAdded());
        // The server keeps the history under data.medical_history, with its own field names; for
        // example, the allergy text becomes drug_allergy_history.
        JsonObject saved = get("/neuroCloud/cloud/user/patient/medical_history?patient_id=" + userId)
                .getAsJsonObject("data").getAsJsonObject("medical_history");
        assertEquals("12", saved.get("first_attack_age").getAsString());
        assertEquals(year, saved.get("first_diagnosis_year").getAsString());
        assertEquals(128012, saved.get("diagnosis_type").getAsLong());
        assertEquals("丙戊酸钠", saved.get("first_dose_drug").getAsString());
        assertEquals("青霉素过敏", saved.get("drug_allergy_history").getAsString());

        // opened again, the page shows what the server holds
        click(me, R.id.ll_medical_history);
        MedicalHistoryFragment again = find(main(), MedicalHistoryFragment.class);
        // The reopened page fills from the server asynchronously, so the wait on the type row
        // ensures the reply has been applied before the other rows are read.
        await(() -> "不明原因".equals(row(again, R.id.medical_history_diagnosis_type).getContent()));
        // The first age is read from the row's edit text, while year and type are read from its
        // content text.
        assertEquals("12", row(again, R.id.medical_history_first_age).getEditText());
        assertEquals(year, row(again, R.id.medical_history_diagnosis_year).getContent());
        assertEquals("青霉素过敏", text(again, R.id.et_untoward_effect));
        assertEquals("无", text(again, R.id.et_family_history));
    }

    @Test
    public void theVisitsComeTenAPage() {
        // Seeds eleven visits straight on the server, one more than a page holds. The day is
        // zero-padded to two digits, so day 7 becomes "07" and every visit_time has the same
        // width.
        for (int day = 1; day <= 11; day++) {
            post("/neuroCloud/data/visit_record/patient/visit_record?patient_id=" + userId
                    + "&hospital_name=H" + day + "&visit_time=2025-03-" + (day < 10 ? "0" : "") + day
                    + "&doctor_name=D&diagnosis=R");
        }
        click(me, R.id.ll_medical_record);
        MedicalRecordFragment page = find(main(), MedicalRecordFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.rv_list);
        // The first page holds ten rows.
        await(() -> list.getAdapter().getItemCount() == 10);
        // the user scrolls to the end and pulls on: the next page
        list.scrollToPosition(9);
        AppRun.idle(300);   // the refresh indicator closes 200 ms after the reply
        // A 600 px upward drag on the refresh layout is the pull that loads the next page.
        drag(page.getView().findViewById(R.id.refresh_layout), -600);
        await(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        AppRun.idle(100);
        // Row 10, the only one the second page added, must show H1, the visit with the earliest
        // day.
        assertEquals("H1", textOf(list.findViewHolderForAdapterPosition(10).itemView, R.id.tv_medical_record_hospital));
    }

    @Test
    public void addEditAndDeleteAVisit() {
        click(me, R.id.ll_medical_record);
        MedicalRecordFragment page = find(main(), MedicalRecordFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.rv_list);
        // no visits yet: the first load ends on the empty status
        await(() -> page.getView().findViewById(R.id.status_layout).getVisibility() == View.VISIBLE);
        AppRun.idle(300);   // the refresh indicator closes 200 ms after the reply

        // add: the visit date is today unless picked
        menu(page, R.id.action_add);
        // The add form is a dialog fragment, and its fields are written directly; no date is
        // picked.
        View form = shownDialog(AddMedicalRecordDialog.class).getView();
        typeIn(form, R.id.tv_add_medical_hospital, "第一医院");
        typeIn(form, R.id.et_add_medical_doctor, "王医生");
        typeIn(form, R.id.et_add_medical_result, "局灶性发作");
        tap(form.findViewById(R.id.tv_submit_prescriptions));
        // After the submit the list reloads with exactly one row.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Each row of the server's list wraps the visit under visit_record.
        JsonObject added = visits().get(0).getAsJsonObject().getAsJsonObject("visit_record");
        assertEquals("第一医院", added.get("hospital_name").getAsString());
        // Only the first ten characters, the yyyy-MM-dd date part, are compared, because the
        // stored time may carry more.
        assertEquals(DateUtils.formatDate(new Date(), "yyyy-MM-dd"), added.get("visit_time").getAsString().substring(0, 10));

        // edit: the form opens filled in; a required field left empty stops the save
        AppRun.idle(300);   // the refresh indicator closes 200 ms after the reply
        // The row's edit button opens the same dialog type, filled with that visit.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit_medical_record));
        View edit = shownDialog(AddMedicalRecordDialog.class).getView();
        assertEquals("王医生", textOf(edit, R.id.et_add_medical_doctor));
        // Clearing the doctor makes the submit stop with a local toast; the dialog stays open for
        // the next attempt.
        typeIn(edit, R.id.et_add_medical_doctor, "");
        tap(edit.findViewById(R.id.tv_submit_prescriptions));
        assertEquals("请输入主治医生", ShadowToast.getTextOfLatestToast());
        typeIn(edit, R.id.et_add_medical_doctor, "李医生");
        typeIn(edit, R.id.et_add_medical_way, "左乙拉西坦");
        tap(edit.findViewById(R.id.tv_submit_prescriptions));
        await(() -> "修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The holder can be null while the list rebinds after the reload, so the wait checks that
        // it exists before reading the doctor.
        await(() -> list.findViewHolderForAdapterPosition(0) != null
                && "李医生".equals(textOf(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_medical_record_doctor)));
        AppRun.idle(300);
        JsonObject edited = visits().get(0).getAsJsonObject().getAsJsonObject("visit_record");
        // The id is unchanged, so the edit updated the same visit instead of adding a new one.
        assertEquals(added.get("visit_record_id"), edited.get("visit_record_id"));
        assertEquals("左乙拉西坦", edited.get("treat_plan").getAsString());

        // delete, from the row's swipe menu
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete));
        // Success is shown by a toast first, and then the list empties.
        await(() -> "删除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        await(() -> list.getAdapter().getItemCount() == 0);
        // With no visits left, the server answers the list query with code 404 in the JSON rather
        // than an empty rows array.
        assertEquals(404, get("/neuroCloud/data/visit_record/patient/visit_record?page=0&page_size=10&patient_id=" + userId)
                .get("code").getAsInt());
    }

    // ------------------------------------------------------------------ steps

    /** Opens the profile and waits for the extended info: the birthplace row shows what it holds. */
    private PersonInfoFragment2 openProfile(String birthPlace) {
        click(me, R.id.ll_person_info);
        PersonInfoFragment2 page = find(main(), PersonInfoFragment2.class);
        // The birthplace text is the readiness signal, since the extended info arrives
        // asynchronously and only then fills this row.
        await(() -> birthPlace.equals(place(page, R.id.rl_birth_place)));
        // The phone row must show the registered PHONE, which confirms the page belongs to this
        // user.
        assertEquals(PHONE, text(page, R.id.rl_phone));
        return page;
    }

    /**
     * Returns the rows array of the server's first page, up to ten visits, for this user.
     */
    private JsonArray visits() {
        return get("/neuroCloud/data/visit_record/patient/visit_record?page=0&page_size=10&patient_id=" + userId)
                .getAsJsonObject("data").getAsJsonArray("rows");
    }

    private static String place(Fragment page, int id) {
        return ((SettingItemWidget) page.getView().findViewById(id)).getContent();
    }

    private static TextAndEdit row(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    private static TextView edit(Fragment page, int id) {
        return row(page, id).getEditView();
    }

    private static void typeIn(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static String textOf(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** The dialog of that type now shown, or null. */
    private <T extends Fragment> T shownDialog(Class<T> type) {
        // Searches each top-level fragment and, through shown, its children depth-first; the first
        // added match is returned.
        for (Fragment f : main().getSupportFragmentManager().getFragments()) {
            T found = shown(f, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(Fragment f, Class<T> type) {
        // Null fragments and fragments that are not added are skipped, so a dismissed dialog that
        // is still listed is not returned.
        if (f == null || !f.isAdded()) {
            return null;
        }
        if (type.isInstance(f)) {
            return (T) f;
        }
        // A fragment that does not match has its child fragments searched recursively.
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            T found = shown(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a view and lets the main looper run what follows (toasts are posted). */
    private static void tap(View view) {
        // performClick runs the listener synchronously, and the 100 ms idle then runs whatever it
        // posted.
        view.performClick();
        AppRun.idle(100);
    }

    /**
     * Runs the title bar toolbar's menu item with that id, with flags 0, then idles 100 ms so the
     * handler's posted work and toast happen.
     */
    private static void menu(Fragment page, int id) {
        ((TitleBar) page.getView().findViewById(R.id.title_bar)).getToolbar().getMenu().performIdentifierAction(id, 0);
        AppRun.idle(100);
    }

    /** A finger drag on a wheel, dy pixels down (negative: up, to later items). */
    private static void drag(View wheel, float dy) {
        // All three events share the down time t, and their event times step by 50 ms, so the
        // wheel sees a 100 ms gesture.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The move goes halfway and the up event lands at the full offset: a dy of -5000 takes y
        // from 10 to -2490 and then to -4990, at a fixed x of 10.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + dy / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
        AppRun.idle(100);
    }

    private JsonObject get(String path) {
        return call("GET", path);
    }

    private JsonObject post(String path) {
        return call("POST", path);
    }

    /** A request straight to the server stand-in: what it holds, or what the user's other device stored. */
    private JsonObject call(String method, String path) {
        try {
            // The path carries its own query string; for POST the parameters also ride in the URL,
            // and no body is written.
            HttpURLConnection c = (HttpURLConnection) new URL(run.server.url() + path).openConnection();
            c.setRequestMethod(method);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // HttpURLConnection's getInputStream throws on an HTTP error status, and that
            // IOException becomes an AssertionError naming the path.
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                // Copies the reply in 4 KB chunks until read returns -1.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // The body is decoded as UTF-8, so the Chinese text in the JSON survives, and then
            // parsed into a JsonObject.
            return new Gson().fromJson(body.toString("UTF-8"), JsonObject.class);
        } catch (java.io.IOException e) {
            throw new AssertionError(path, e);
        }
    }
}
