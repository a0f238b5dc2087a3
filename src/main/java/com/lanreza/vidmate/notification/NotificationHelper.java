/*
 * Supplies what posting a notification needs: a compat builder bound to one fixed channel id, the
 * small icon resource, and the system notification manager. The two-argument getManager also
 * creates that channel on first use where the system has channels, with high importance and the
 * push-setting label as its name.
 */
package com.lanreza.vidmate.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanreza.vidmat.R;

/**
 * Builds the app's notifications on its one channel.
 */
public class NotificationHelper {

    /**
     * Every builder from newBuilder names this id, so pass the same id to getManager for the
     * channel those notifications post to to exist.
     */
    public static final String CHANNEL_ID = "vidmate_push";

    public static NotificationCompat.Builder newBuilder(Context context) {
        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    public static int getSmallIcon() {
        return R.drawable.notification_icon;
    }

    public static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The manager, with the channel made first where the system has channels.
     */
    public static NotificationManager getManager(Context context, String channelId) {
        NotificationManager manager = getManager(context);
        // A channel is created only when the lookup finds none, so repeat calls leave an existing
        // channel as it is; below API 26 the manager is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.setting_push_notification), NotificationManager.IMPORTANCE_HIGH));
        }
        return manager;
    }
}
