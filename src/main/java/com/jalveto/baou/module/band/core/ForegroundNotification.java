/*
 * Puts the band service in the foreground with an ongoing high-priority notification that opens
 * BandActivity when tapped, and removes it again. show builds the notification, creates its
 * channel on Android O and later, posts it, and calls startForeground with the same id. Because
 * both use that id, hide can cancel the notification and leave foreground state.
 */
package com.jalveto.baou.module.band.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jalveto.baou.module.band.R;
import com.jalveto.baou.module.band.ui.BandActivity;

public class ForegroundNotification {

    private static final int NOTIFICATION_ID = 101;

    private NotificationManager notificationManager;
    private Service service;

    ForegroundNotification(Service service) {
        this.service = service;
    }

    public void show() {
        Context context = service.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager the method returns before startForeground, so the service
        // does not enter the foreground.
        if (null == notificationManager) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "band")
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle("")
                .setContentText("")
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setChannelId("band")
                .setFullScreenIntent(null, true);
        Intent intent = new Intent(service, BandActivity.class);
        // The request code reuses the notification id. FLAG_UPDATE_CURRENT makes a repeated show
        // update the existing pending intent instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel id matches the "band" id given to the builder, which Android O and later
            // need before the notification can be shown.
            NotificationChannel channel = new NotificationChannel("band", "band", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = builder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);

        service.startForeground(NOTIFICATION_ID, notification);
    }

    public void hide() {
        // Calling hide before show finds no manager and skips the cancel, but still calls
        // stopForeground.
        if (null != notificationManager) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
        if (null != service) {
            service.stopForeground(true);
        }
    }

}
