/*
 * Schedules medicine reminder alarms through AlarmManager and keeps them stored in an AlarmStore.
 * Clients bind to get the service through AlarmBinder, then call setAlarm or cancelAlarm. Every
 * start command schedules each stored alarm again, and START_STICKY asks the system to restart the
 * service after it is killed. Both methods build the same broadcast Intent to AlarmReceiver, using
 * the alarm id as the request code, so cancelAlarm matches the PendingIntent that setAlarm
 * registered.
 */
package com.syrotix.baou.module.home.prescriptions.remind.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.syrotix.baou.helper.utils.DateUtils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AlarmService extends Service {

    private IBinder binder = new AlarmBinder();

    private AlarmStore alarmStore;
    private AlarmManager alarmManager; // 闹钟管理器

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        alarmStore = new AlarmStore(getApplicationContext());
        // If this lookup yields null, setAlarm and cancelAlarm both return without doing anything.
        alarmManager = (AlarmManager) getApplication().getSystemService(ALARM_SERVICE);
        System.out.println("AlarmService ----- 闹钟服务已启动");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Schedules every stored alarm again. Because setAlarm also saves, each alarm is written
        // back to the store on every start command.
        for (AlarmItem alarmItem : alarmStore.getAlarms()) {
            setAlarm(alarmItem.getCalendarTime(), alarmItem);
        }

        return START_STICKY;
    }


    // 设置闹钟：设置精准的闹钟（不错过）
    public void setAlarm(Calendar calendar, AlarmItem alarmItem) {
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        intent.setAction("com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmReceiver");
        intent.putExtra("alarmId", alarmItem.getAlarmId());
        // A time that has already passed moves forward by one day. For example, 08:00 today asked
        // for at 09:00 fires at 08:00 tomorrow. Only one day is added, so a time more than a day
        // old still lies in the past.
        long triggerAtMiles = calendar.getTimeInMillis() > System.currentTimeMillis() ?
                calendar.getTimeInMillis() : calendar.getTimeInMillis() + TimeUnit.DAYS.toMillis(1);
        // With the alarm id as request code, FLAG_UPDATE_CURRENT reuses an existing PendingIntent
        // for that id and updates its extras, so setting the same id again replaces the alarm
        // instead of adding a second one.
        PendingIntent operation = PendingIntent.getBroadcast(getApplicationContext(), alarmItem.getAlarmId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4 及以上
            // A window of length 0 asks for delivery at exactly the trigger time on KitKat and
            // later.
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerAtMiles, 0, operation);
        } else {
            // Older versions use a repeating alarm every 600000 ms, which is ten minutes. The
            // start time is never below 5000 ms.
            long startTimes = triggerAtMiles > 5000 ? triggerAtMiles : 5000;
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTimes, 600000L, operation);
        }
        // The alarm is saved after scheduling, so onStartCommand can schedule it again later.
        alarmStore.save(alarmItem);
        System.out.println("--- 闹钟已设置:闹钟Id:" + alarmItem.getAlarmId() + ",闹钟时间:" + DateUtils.format(calendar.getTimeInMillis()));
    }

    // 取消闹钟
    public void cancelAlarm(int alarmId) {
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        intent.setAction("com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmReceiver");
        // Extras take no part in PendingIntent matching, so this Intent without alarmId still
        // matches the one made in setAlarm for the same id. FLAG_CANCEL_CURRENT drops the existing
        // PendingIntent.
        PendingIntent operation = PendingIntent.getBroadcast(getApplicationContext(), alarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(operation);
        // The store is keyed by the id in string form, so the int id is converted before removal.
        alarmStore.remove(String.valueOf(alarmId));
        System.out.println("---- 已取消闹钟Id:" + alarmId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A local binder that hands clients this service instance directly.
     */
    public class AlarmBinder extends Binder {
        public AlarmService getService() {
            return AlarmService.this;
        }
    }


}
