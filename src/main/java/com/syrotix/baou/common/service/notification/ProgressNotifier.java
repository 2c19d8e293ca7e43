/*
 * Draws the download-progress notification for AppUpdateService under id 3. Each
 * updateNotification call reads the current percentage from the service, rebuilds the notification
 * and posts it as a plain, not foreground, notification. Tapping it sends "action_install_apk" to
 * the service.
 */
package com.syrotix.baou.common.service.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syrotix.baou.R;
import com.syrotix.baou.common.service.AppUpdateService;

public class ProgressNotifier extends ForegroundNotifier<AppUpdateService> {
    @Override
    protected int getNotificationId() {
        return 3;
    }

    @Override
    public void updateNotification() {
        int progress = service.getDownloadProgress();
        // Clamps the value to 0 to 100, so the idle value -1 shows as 0.
        progress = progress < 0 ? 0 : progress > 100 ? 100 : progress;
        // The explicit component makes the tap reach AppUpdateService's onStartCommand.
        Intent intent = new Intent("action_install_apk")
                .setComponent(new ComponentName(service, AppUpdateService.class));
        // At 45 the bar shows 45 of 100 with "正在下载 45%". At 100 the bar's max and progress are 0,
        // which hides it, and the text switches to the tap-to-install message.
        Notification notification = new NotificationCompat.Builder(service, "app_notification")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(PendingIntent.getService(service, 0, intent, 0))
                .setColor(0)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(Notification.PRIORITY_MAX)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setProgress(progress==100 ? 0 : 100, progress==100 ? 0 : progress, false)
                .setTicker("宝柚app升级程序")
                .setContentTitle("宝柚app升级程序")
                .setContentText(progress == 100 ? "下载完成 点击安装" :"正在下载 " + progress + "%")
                .setOngoing(false)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(Notification.PRIORITY_MAX)
                .setVisibility(Notification.VISIBILITY_PUBLIC).build();

        show(notification, false);
    }
}
