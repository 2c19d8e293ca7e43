/*
 * Shows a reminder when started with an "alarmId" extra. A looping sound plays from creation until
 * the activity is destroyed, and a non-cancelable dialog shows the stored alarm's title. OK closes
 * the screen. Delay moves the stored alarm to one minute past now and schedules a new broadcast to
 * AlarmReceiver for that moment. The alarm is looked up in onPostCreate, after onCreate has built
 * the repository it needs.
 */
package com.syrotix.baou.module.home.prescriptions.remind.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.ToastUtils;

public class AlarmActivity extends AppCompatActivity {

    private MediaPlayer player;
    private AlarmRepository alarmRepository;
    private AlarmManager alarmManager;
    /**
     * Null when the intent lacks "alarmId" or no row matches it; the Delay button then only closes
     * the screen.
     */
    private AlarmItem alarm;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //媒体播放
        //声音文件在res/raw文件夹下
        player = MediaPlayer.create(this, R.raw.alarm);
        //循环播放
        player.setLooping(true);
        //播放提示音
        player.start();

        alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        alarmRepository = new AlarmRepository(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        int alarmId = getIntent().getIntExtra("alarmId", -1);
        if (alarmId != -1) {
            alarm = alarmRepository.findByAlarmId(alarmId);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlarmDialogStyle);
        View layout = View.inflate(this, R.layout.layout_alarm_dialog, null);
        builder.setView(layout);
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);
        AlertDialog mDialog = builder.create();

        TextView mTitle = (TextView) layout.findViewById(R.id.tvTitle);
        if (alarm != null) {
            mTitle.setText(alarm.getTitle());
        } else {
            mTitle.setText("无提醒信息，请自行服药");
        }

        layout.findViewById(R.id.tvOk).setOnClickListener(v -> {
            //关闭对话框，结束本activity
            mDialog.dismiss();
            finish();
        });
        layout.findViewById(R.id.tvDelay).setOnClickListener(v -> {
            //没有提醒信息时无法拖延
            if (alarm == null) {
                mDialog.dismiss();
                finish();
                return;
            }
            //alarm拖延1分钟
            alarm.setTime(System.currentTimeMillis());
            alarmRepository.delayAlarm(alarm, 1);
            //晚1分钟提醒
            scheduleAlarm(alarmId, alarm.getTime() + 60 * 1000);

            ToastUtils.showInfo(String.format("将在%s分钟后提醒", 1));
            mDialog.dismiss();
            finish();
        });
        mDialog.show();
    }

    //设置闹钟
    private void scheduleAlarm(int alarmId, long alarmTime) {
        if (alarmManager == null) {
            return;
        }

        // 发送广播到AlarmReceiver
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("com.syrotix.baou.module.home.prescriptions.remind.alarm.AlarmReceiver");
        intent.putExtra("alarmId", alarmId);

        //PendingIntent是延迟执行的Intent，FLAG_UPDATE_CURRENT覆盖之前设置的额外信息
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // A window length of 0 asks for delivery at exactly alarmTime.
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, alarmTime, 0, pendingIntent);
        } else {
            // Older platforms fall back to a repeating alarm every 10 minutes, with the start held
            // to at least 5000 ms.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime > 5 * 1000 ? alarmTime : 5 * 1000, 10 * 60 * 1000, pendingIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止播放
        player.stop();
        player.release();
    }
}
