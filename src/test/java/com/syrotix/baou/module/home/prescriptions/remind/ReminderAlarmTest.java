/*
 * Drives a reminder through the alarm path under Robolectric. A reminder bean is handed to
 * AlarmScheduler with a created AlarmService. The shadow AlarmManager and AlarmRepository are then
 * checked to hold one alarm per moment, and the saved PendingIntent is replayed into AlarmReceiver
 * to see AlarmActivity start. The second test schedules two reminders whose id and moment index
 * would clash if simply joined, then cancels one to show the other's alarms stay.
 */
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
 * the moment's index in four digits), kept in Alarm.db; when one fires, AlarmReceiver opens
 * AlarmActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    @Test
    public void aRemindersTimesAreScheduledAndAFiredAlarmOpensTheAlarmScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // A service built through Robolectric's controller has gone through onCreate, so it can be
        // handed to the scheduler as a running service.
        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        Calendar tomorrow = Calendar.getInstance();
        // Tomorrow's date keeps both 08:00 and 20:00 ahead of now, whatever hour the test runs at.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Locale.US keeps the date in ASCII digits in the yyyy-MM-dd form that the bean's start
        // and end times are given in.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        DrugRemindBean bean = new DrugRemindBean();
        bean.setId(7);
        bean.setDrugName("丙戊酸钠");
        bean.setDrugDose("200");
        bean.setUnit("1");
        bean.setStartTime(day);
        // Start and end on the same day make a one-day span, so only the two listed times give
        // alarms.
        bean.setEndTime(day);
        // The trailing separator yields no third moment: the test expects exactly two alarms.
        bean.setTimes("08:00;20:00;");

        AlarmScheduler.getInstance().schedule(service, bean);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // One day times two moments gives two alarms.
        assertEquals(2, scheduled.size());
        // Rebuilds tomorrow at 08:00:00.000, the earlier of the two moments, to compare with the
        // next alarm the shadow reports.
        tomorrow.set(Calendar.HOUR_OF_DAY, 8);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // Both sides are cut to whole seconds, so a trigger set anywhere within the same second
        // still matches.
        assertEquals(tomorrow.getTimeInMillis() / 1000, first.getTriggerAtMs() / 1000);
        // Each scheduled alarm also has its own row in the repository.
        assertEquals(2, new AlarmRepository(app).getAll().size());

        // The saved intent of the alarm's PendingIntent is what the system would deliver at 08:00,
        // so passing it to onReceive acts as the alarm firing.
        Intent fired = shadowOf(first.operation).getSavedIntent();
        new AlarmReceiver().onReceive(app, fired);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), opened.getComponent().getClassName());
        // Reminder 7 at moment index 0 gives 7 followed by 0000, that is 70000.
        assertEquals(70000, opened.getIntExtra("alarmId", -1));
    }

    @Test
    public void remindersWhoseIdAndIndexJoinAlikeKeepTheirOwnAlarms() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        // reminder 1's moment 12 and reminder 11's moment 2 both joined to 112
        DrugRemindBean eleven = daily(11, 3);
        // Reminder 1 over 13 days has moments 0 to 12, and reminder 11 over 3 days has moments 0
        // to 2. With four-digit indexes, moment 12 and moment 2 become 10012 and 110002, so no ids
        // clash.
        AlarmScheduler.getInstance().schedule(service, daily(1, 13));
        AlarmScheduler.getInstance().schedule(service, eleven);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // 13 plus 3 alarms, all kept apart.
        assertEquals(16, alarms.getScheduledAlarms().size());
        assertEquals(16, new AlarmRepository(app).getAll().size());
        AlarmScheduler.getInstance().cancel(service, eleven);
        // Cancelling reminder 11 removes only its 3 alarms and rows, leaving reminder 1's 13.
        assertEquals(13, alarms.getScheduledAlarms().size());
        assertEquals(13, new AlarmRepository(app).getAll().size());
    }

    /** A reminder at 08:00 on each of that many days from tomorrow. */
    private static DrugRemindBean daily(int id, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        DrugRemindBean bean = new DrugRemindBean();
        bean.setId(id);
        bean.setDrugName("丙戊酸钠");
        bean.setDrugDose("200");
        bean.setUnit("1");
        bean.setStartTime(format.format(day.getTime()));
        // The end date is the start plus days minus one, so the span counts both ends: days 3
        // gives tomorrow and the two days after it.
        day.add(Calendar.DAY_OF_YEAR, days - 1);
        bean.setEndTime(format.format(day.getTime()));
        // One moment a day, so the reminder makes one alarm for each day of the span.
        bean.setTimes("08:00;");
        return bean;
    }
}
