/*
 * Runs as a started service that moves itself into the foreground with an ongoing notification and
 * asks the system to recreate it after it is killed. Binding returns no binder, so the service is
 * driven only by start commands. Each start command posts the same notification again under one
 * fixed id.
 */
package org.elnebex.eld;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class BitForegroundService extends Service {

    public BitForegroundService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Reusing one id on every start replaces the shown notification rather than adding
        // another.
        startForeground(1338, buildForegroundNotification());

        // START_STICKY makes the system recreate the service after killing it, calling this method
        // again, possibly with a null intent.
        return START_STICKY;
    }

    private Notification buildForegroundNotification() {
        // Android O and later require a channel id on each notification; older releases take the
        // channel-less builder below.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationCompat.Builder b=new NotificationCompat.Builder(this,"bit_channel_2");

            b.setOngoing(true);

            b.setSmallIcon(R.drawable.s_icon);
            b.setContentTitle("Example Fleet Labs");
            b.setContentText("Example Fleet Labs is using resources");
            b.setOnlyAlertOnce(true);

            return b.build();
        }

        NotificationCompat.Builder b=new NotificationCompat.Builder(this);
        b.setOngoing(true);

        b.setSmallIcon(R.drawable.s_icon);
        b.setContentTitle("Example Fleet Labs");
        b.setContentText("Example Fleet Labs is using resources");
        b.setOnlyAlertOnce(true);
        // Lights are set only here because from O on they belong to the channel; blue, 500 ms on,
        // 2000 ms off.
        b.setLights(0xFF0000FF, 500, 2000);

        return b.build();
    }

}
