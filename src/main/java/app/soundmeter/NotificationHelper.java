/*
 * Manages the app's single ongoing status notification. createChannel registers a channel group
 * and a low-importance message channel on Android 8 and later. sendNotification posts or removes
 * the notification under a fixed id on that channel, so on those versions createChannel must have
 * run first for the post to appear. Both methods catch and log every exception rather than
 * propagating it.
 */
package app.soundmeter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.tordaro.smartsoundmeter.MainActivity;
import com.tordaro.smartsoundmeter.R;

public abstract class NotificationHelper {

    //notification building
    public static final String MESSAGE_CHANNEL_ID = "strChannelMsgACCID01";  //Message channel
    public static final String GROUP_ID_SMART_APPS = "Smart Sound SERVICES";  //Channel group
    /**
     * Shared by notify and cancel, so each post replaces the previous one and a stop request
     * removes it.
     */
    private static final int messageNotificationId = 1;

    /**
     * Creating channel.
     */
    public static void createChannel(Context context) {
        Logger.logDebug("TordaRoNotificationManager", "soundmeter", "createChannel()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                //Create new grp
                NotificationChannelGroup smartAppsSection = NotificationChannelGroups.createChannelGroup(GROUP_ID_SMART_APPS, GROUP_ID_SMART_APPS);
                getManager(context).createNotificationChannelGroup(smartAppsSection);

                /**
                 * Creating message channel.
                 */
                final String channelName = context.getString(R.string.app_name);
                // Low importance keeps posts on this channel from making a sound.
                final NotificationChannel notificationChannel = new NotificationChannel(MESSAGE_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription(context.getString(R.string.system_service_running));
                notificationChannel.setGroup(GROUP_ID_SMART_APPS);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationChannel.setShowBadge(false);
                getManager(context).createNotificationChannel(notificationChannel);
            } catch (Exception e) {
                Logger.logError("TordaRoNotificationManager", "soundmeter", e);
            }
        }
    }

    /**
     * Getting notification manager.
     */
    private static NotificationManager getManager(Context context) {
        Logger.logDebug("TordaRoNotificationManager", "soundmeter", "getManager()");
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void sendNotification(Context context, int status) {
        Logger.logDebug("TordaRoNotificationManager", "soundmeter", "sendNotificationForNotiLink() - status :" + status);
        try {
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MESSAGE_CHANNEL_ID);


            // Casting the millisecond clock to int keeps its low 32 bits, which may be negative.
            // The value is only a PendingIntent request code, so calls at different milliseconds
            // get distinct PendingIntents.
            final int notificationID = (int) System.currentTimeMillis();
            final Intent intent = new Intent(context, MainActivity.class);
            // Tapping the notification opens MainActivity in a fresh task, clearing any existing
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pendingIntent = null;
            // From Android 12 a PendingIntent must state its mutability explicitly, so that branch
            // uses FLAG_MUTABLE; earlier versions use FLAG_UPDATE_CURRENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Ongoing with auto-cancel off keeps the notification after a tap, and only-alert-once
            // stops re-posts from alerting again.
            builder.setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.system_service_running))
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.ic_sound_state)
                    .setOngoing(true)
                    .setWhen(0L)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(pendingIntent);
            // Only 0 stops the notification; any other status, positive or negative, posts or
            // refreshes it.
            if (status == 0) { // Stop Notification
                getManager(context).cancel(messageNotificationId);
            } else {
                // Ongoing and no-clear are notification flags, not default sound, light or
                // vibration behaviours, so they are set on the built notification.
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
                getManager(context).notify(messageNotificationId, notification);
            }
        } catch (Exception e) {
            Logger.logError("TordaRoNotificationManager", "soundmeter", e);
        }
    }
}
