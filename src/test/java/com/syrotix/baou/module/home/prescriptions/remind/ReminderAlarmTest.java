package com.syrotix.baou.module.home.prescriptions.remind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.syrotix.baou.bean.DrugRemindBean;
import com.syrotix.baou.common.service.AlarmService;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmActivity;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmReceiver;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmRepository;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A reminder's times become alarms through AlarmScheduler and AlarmService (ids: reminder id then
 * the moment's index), kept in Alarm.db; when one fires, AlarmReceiver opens AlarmActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    @Test
    public void aRemindersTimesAreScheduledAndAFiredAlarmOpensTheAlarmScreen() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        DrugRemindBean bean = new DrugRemindBean();
        bean.setId(7);
        bean.setDrugName("丙戊酸钠");
        bean.setDrugDose("200");
        bean.setUnit("1");
        bean.setStartTime(day);
        bean.setEndTime(day);
        bean.setTimes("08:00;20:00;");

        AlarmScheduler.getInstance().schedule(service, bean);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        tomorrow.set(Calendar.HOUR_OF_DAY, 8);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertEquals(tomorrow.getTimeInMillis() / 1000, first.getTriggerAtMs() / 1000);
        assertEquals(2, new AlarmRepository(app).getAll().size());

        Intent fired = shadowOf(first.operation).getSavedIntent();
        new AlarmReceiver().onReceive(app, fired);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(70, opened.getIntExtra("alarmId", -1));
    }
}
