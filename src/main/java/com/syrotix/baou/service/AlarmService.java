/*
 * Re-schedules stored alarms with the system alarm manager and lets bound clients add or cancel
 * single alarms. On a start command it reads every alarm from AlarmStore, schedules each one and
 * then stops itself; bound callers reach scheduleAlarm and cancelAlarm through AlarmBinder. The
 * alarm id serves as both the PendingIntent request code and the AlarmStore key, so scheduling and
 * cancelling the same id refer to the same broadcast.
 */
package com.syrotix.baou.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmInfo;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmReceiver;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmStore;

import java.util.Calendar;
import java.util.List;

public class AlarmService extends Service {
    private IBinder binder = new AlarmBinder();
    private AlarmStore alarmStore;
    private AlarmManager alarmManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The store and the manager are created here, so scheduleAlarm and cancelAlarm only work
        // after onCreate; a null alarmManager makes both methods return without doing anything.
        alarmStore = new AlarmStore(getApplicationContext());
        alarmManager = (AlarmManager) getApplication().getSystemService(ALARM_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<AlarmInfo> alarmInfoList = alarmStore.getAlarms();
        for (AlarmInfo info : alarmInfoList) {
            Calendar calendar = info.getCalendarTime();
            scheduleAlarm(calendar, info);
        }
        // The service stops as soon as the loop ends; the alarms stay registered with the system
        // after it is gone.
        stopSelf();
        return START_STICKY;
    }

    public void scheduleAlarm(Calendar calendar, AlarmInfo info) {
        if (alarmManager == null) return;
        // create intent & put some information on it, then set AlarmManager to monitor it
        // construct the intent's pending operation (using AlarmReceiver)
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        intent.setAction(AlarmReceiver.class.getName());
        intent.putExtra("alarmId", info.getAlarmId());
        // a time already passed today is moved to the next day
        long triggerAtTime = (calendar.getTimeInMillis() > System.currentTimeMillis()) ?
                calendar.getTimeInMillis() : calendar.getTimeInMillis() + 86400000L;
        // With the alarm id as the request code, FLAG_UPDATE_CURRENT refreshes the extras of an
        // existing PendingIntent for that id instead of creating a second one.
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), info.getAlarmId(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From KitKat on, a window length of 0 requests delivery at the exact trigger time; on
        // older versions a repeating alarm is set every 600000 ms, starting no earlier than 5000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerAtTime, 0, pi);
        } else {
            triggerAtTime = triggerAtTime > 5 * 1000 ? triggerAtTime : 5 * 1000;
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, 600000L, pi);
        }
        // The alarm is saved after it is scheduled, so a later start command schedules it again.
        alarmStore.saveAlarm(info);
    }

    public void cancelAlarm(int alarmId) {   // cancel the intent's pending operation
        if (alarmManager == null) return;
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        intent.setAction(AlarmReceiver.class.getName());

        // The intent has the same component and action as in scheduleAlarm, so with the same
        // request code it matches the scheduled PendingIntent; extras don't take part in that
        // match.
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),
                alarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // cancel the AlarmManager's implement
        alarmManager.cancel(pi);
        alarmStore.removeAlarm(String.valueOf(alarmId));  // remove alarm from AlarmStore
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        alarmStore.close();
    }

    /**
     * Returned from onBind, so a client in the same process can call getService and use the
     * methods above directly.
     */
    public class AlarmBinder extends Binder {
        public AlarmService getService() {
            return AlarmService.this;
        }
    }
}
