/*
 * Builds status-bar notifications whose tap reopens the class of the given context.
 * startNotification posts a dismissable alert under the fixed id 106, which stopNotification
 * cancels. buildNotify only returns an ongoing notification for the caller to post. On API 26 and
 * above both methods register the same channel id each time they run, naming it after
 * contentTitle. Re-registering an existing id mostly just updates its name and description, so the
 * settings from the first registration largely stay.
 */
package com.drabefen.manager.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

public class ServiceNotificationUtils {

    /**
     * A channel id shared by both builders, so their notifications fall under one user-visible
     * channel setting.
     */
    private static final String mChannel = "hstdj";

    /**
     * iconId is decoded into the large bitmap, while imId is the small status-bar icon.
     */
    public static void startNotification(Context context, int iconId,int imId, String contentTitle, String contentText) {
        Notification.Builder builder;
        // From API 26 a notification needs a channel: the same one that buildNotify makes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(mChannel, contentTitle, NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, mChannel);
        } else {
            builder = new Notification.Builder(context);
        }
        // The intent targets context.getClass() with the launcher action and category. Together
        // with REORDER_TO_FRONT, this brings an existing task forward instead of stacking a new
        // copy. NEW_TASK lets the launch work from a non-activity context.
        Intent notificationIntent = new Intent(context, context.getClass());
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Auto-cancel removes the alert once tapped. PRIORITY_MAX and the defaults matter below
        // API 26; above it, channel importance governs. FLAG_UPDATE_CURRENT makes request code 0
        // reuse and refresh any matching PendingIntent.
        Notification notification = builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(imId)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId))
                .setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed, repeated calls replace the shown alert instead of adding new
        // ones.
        notificationManager.notify(106, notification);
    }

    public static void stopNotification(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only id 106, so a notification from buildNotify is unaffected unless it was
        // posted under that id.
        notificationManager.cancel(106);
    }

    public static Notification buildNotify(Context context, int iconId,int imId, String contentTitle, String contentText) {
        final Intent notificationIntent = new Intent(context, context.getClass());
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Notification.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel(mChannel, contentTitle,
                    NotificationManager.IMPORTANCE_HIGH);
            // The description and lights are set only when this method registers the channel.
            channel.setDescription(contentTitle);
            channel.enableLights(true);
            mgr.createNotificationChannel(channel);
            builder = new Notification.Builder(context,mChannel);
        } else {
            builder = new Notification.Builder(context);
        }
       // Ongoing keeps the notification from being swiped away, and only the default sound is
       // requested, with no vibration or lights defaults.
       return builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(imId)
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId))
                .setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();

    }

}
