package com.syrotix.baou.module.home.prescriptions.remind.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the reminder alarms that AlarmService and AlarmActivity set through AlarmManager and
 * opens AlarmActivity with the same "alarmId".
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) {
            return;
        }

        Intent alarmIntent = new Intent(context, AlarmActivity.class);
        alarmIntent.putExtra("alarmId", intent.getIntExtra("alarmId", -1));
        // Started from a receiver, so the activity needs a task of its own.
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alarmIntent);
    }
}
