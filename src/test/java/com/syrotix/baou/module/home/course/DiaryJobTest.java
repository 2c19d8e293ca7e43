package com.syrotix.baou.module.home.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.module.home.HomeTiles;
import com.syrotix.baou.widget.BlueBrainView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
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
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        tiles.call("POST", "/cloud/morbidity_log", "json=" + HomeTiles.form(
                "{\"morbidity_log\":{\"patient_id\":" + tiles.user.getUserId() + ",\"morbidity_time\":\"" + now + "\"}}"));

        CourseRecordFragment diary = tiles.start().open(R.id.ll_medical_record, CourseRecordFragment.class);
        TextView counts = diary.getView().findViewById(R.id.tv_last_this_month);
        BlueBrainView brain = diary.getView().findViewById(R.id.blue_brain_view);
        assertTrue(HomeTiles.waitFor(() -> counts.getText().length() > 0));
        AppRun.idle(2500);

        assertEquals("本月发作 1 次，上月发作 0 次", counts.getText().toString());
        // one attack in the last 30 days is the log quarter (25) of the score; nothing else is filled
        assertEquals(25, (int) ReflectionHelpers.getField(brain, "value"));
    }
}
