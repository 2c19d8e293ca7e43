/*
 * Shows an ongoing, high-priority collecting notification for the given service and makes that
 * service a foreground service, then undoes both. The manager is looked up in
 * startForegroundNotification and kept for stopForegroundNotification, so cancelling works only
 * after a start. Stopping still takes the service out of the foreground either way.
 */
package com.jalveto.baou.module.bong.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jalveto.baou.module.bong.R;
import com.jalveto.baou.module.bong.ui.BongActivity;

public class ForegroundNotifier {
    private Service service;
    private NotificationManager notificationManager;

    ForegroundNotifier(Service service) {
        this.service = service;
    }

    public void startForegroundNotification() {
        Context context = service.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager the method returns before startForeground, so the service
        // stays in the background.
        if (notificationManager == null) return;
        String channelId = "bong";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle("Bong手环")
                .setContentText("正在采集")
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setChannelId(channelId)
                .setFullScreenIntent(null, true);
        Intent nfIntent = new Intent(service, BongActivity.class); // 这里单击跳转
        // With FLAG_UPDATE_CURRENT and the fixed request code, each start reuses one PendingIntent
        // for opening BongActivity rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                201,
                nfIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // Notification channels exist from Android 8.0; below that, the channel id set on the
        // builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = builder.build();
        // notify, startForeground and cancel all use id 201, so they act on the one notification.
        notificationManager.notify(201, notification);
        service.startForeground(201, notification);
    }

    public void stopForegroundNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(201);
        }
        if (service != null) {
            service.stopForeground(true);
        }
    }
}
