/*
 * Keeps reminder alarms registered with AlarmManager, using AlarmRepository as the stored list. A
 * start command re-arms every stored item and then stops the service. Bound callers get the
 * instance through AlarmBinder and call scheduleAlarm or cancelAlarm directly. Each alarm is a
 * broadcast PendingIntent aimed at AlarmReceiver, with the alarm id as its request code and an
 * "alarmId" extra. Scheduling saves the item and cancelling deletes it, so the repository follows
 * what is registered.
 */
package com.syrotix.baou.common.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmItem;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmReceiver;
import com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmRepository;

import java.util.Calendar;

public class AlarmService extends Service {
    private IBinder binder = new AlarmBinder();

    private AlarmRepository repository;

    private AlarmManager alarmManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both fields are set here and nowhere else, so onStartCommand and binder calls rely on
        // onCreate having run first.
        repository = new AlarmRepository(getApplicationContext());
        alarmManager = (AlarmManager) getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Re-arms each stored item; scheduleAlarm also saves it back.
        for(AlarmItem item : repository.getAll()){
            scheduleAlarm(item.getCalendarTime(), item);
        }

        // The service stops right after arming; the alarms stay registered with AlarmManager.
        stopSelf();
        return Service.START_STICKY;
    }

    public void scheduleAlarm(Calendar calendar, AlarmItem item){
        // Without an AlarmManager nothing is scheduled and the item is not saved.
        if (alarmManager == null) {
            return;
        }

        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        intent.setAction("com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmReceiver");
        intent.putExtra("alarmId", item.getAlarmId());

        long firstTime;
        // A time that has already passed moves one day ahead: with 08:00 today and the clock at
        // 09:00, the first fire is 08:00 tomorrow. Only a single day is added.
        if(calendar.getTimeInMillis() > System.currentTimeMillis()) {
            firstTime = calendar.getTimeInMillis();
        } else {
            firstTime = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY;
        }

        // The alarm id is the request code, and FLAG_UPDATE_CURRENT means rescheduling the same id
        // replaces the existing PendingIntent's extras instead of adding a second alarm.
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), item
                .getAlarmId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, a zero-length window gives one exact, non-repeating fire.
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, firstTime, 0L, pi);
        } else {
            // Before KitKat the first time is at least 5000 ms and the alarm then repeats every 10
            // minutes.
            firstTime = firstTime > 5000 ? firstTime : 5000;
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,
                    10 * 60 * 1000, pi);
        }
        repository.save(item);
    }

    public void cancelAlarm(int alarmId){
        if (alarmManager == null) {
            return;
        }

        // The component and action must match scheduleAlarm's intent, and the request code must be
        // the same id, so this PendingIntent refers to the scheduled one. Extras are not part of
        // that match.
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        intent.setAction("com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmReceiver");
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), alarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pi);

        // The repository is keyed by the id's string form.
        repository.delete(String.valueOf(alarmId));
    }

    /**
     * Returned from onBind so that bound components can call the scheduling methods on this
     * service.
     */
    public class AlarmBinder extends Binder {
        public AlarmService getService() {
            return AlarmService.this;
        }
    }
}
