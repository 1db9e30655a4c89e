/*
 * Receives a broadcast that carries a ready-built notification as a parcelable extra and posts it
 * through the notification manager. An int extra serves as the notification id.
 */
package org.elnebex.eld;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationPublisher extends BroadcastReceiver {

    private static final String TAG="NotificationPublisher";

    public static String NOTIFICATION = "notification";
    public static String NOTIFICATION_GROUP = "notification_group";


    public NotificationPublisher() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // Without the extra the id is 0, so all such notifications replace one another; any
        // repeated id also replaces the earlier one.
        int id = intent.getIntExtra(NOTIFICATION_GROUP, 0);

        notificationManager.notify(
                id,
                notification);

        Log.d(TAG, "NotificationPublisher::onReceive: Notification displayed");
    }
}
