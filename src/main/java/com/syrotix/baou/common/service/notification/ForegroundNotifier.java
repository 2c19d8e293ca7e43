/*
 * Base for a helper that owns a single notification for a service and shows it either as a
 * foreground notification or as a plain one. A subclass supplies the id and builds the
 * notification in updateNotification, passing it to show. attach must come before any other call
 * because it sets service and notificationManager. On Android O and later it also registers the
 * "app_notification" channel that subclasses post to.
 */
package com.syrotix.baou.common.service.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

public abstract class ForegroundNotifier<T extends Service>  {
    protected T service;
    private NotificationManager notificationManager;
    private boolean cancelled;
    /**
     * Records whether the last show call used foreground mode.
     */
    private int foregroundShown = 0;//0:非前台, 1:前台

    protected abstract int getNotificationId();

    public abstract void updateNotification();

    public synchronized void attach(T service){
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    /**
     * Removes foreground state and the notification itself. It needs attach to have run, since it
     * uses both service and notificationManager.
     */
    public synchronized void cancel() {
        cancelled = true;
        service.stopForeground(true);
        notificationManager.cancel(getNotificationId());
    }

    protected void show(Notification notification, boolean foreground) {
        // True only when going from foreground to plain. stopForeground(false) detaches the
        // service without removing the notification, so the notify below updates the same id in
        // place.
        if (foregroundShown!=(foreground?1:0) && !foreground) {
            service.stopForeground(false);
        }
        if (foreground) {
            // Posts the notification and promotes the service to the foreground under the same id.
            service.startForeground(getNotificationId(), notification);
        } else {
            notificationManager.notify(getNotificationId(), notification);
        }
        foregroundShown = foreground ? 1 : 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        // 注册NotificationChannel，仅适用于Android 8.0以上
        String channelName = "宝柚通知栏";
        String channelDescription = "这是一个宝柚通知栏";
        // The channel is created only if it does not exist yet, so repeated attach calls add
        // nothing. It uses low importance, with no lights, vibration or badge.
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel("app_notification");
        if (notificationChannel == null) {
            notificationChannel = new NotificationChannel("app_notification", channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
