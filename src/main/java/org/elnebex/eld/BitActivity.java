/*
 * Starts the app's work on launch: installs a relaunching crash handler, registers the
 * notification channel from Android O on, starts BitForegroundService (foreground from O, plain
 * before), then creates a UsbHandler tied to this activity.
 */
package org.elnebex.eld;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class BitActivity extends Activity {

    private UsbHandler usbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so a crash in any later step still triggers the relaunch.
        Thread.setDefaultUncaughtExceptionHandler(new RestartExceptionHandler(this));

        Intent service=new Intent(this,BitForegroundService.class);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // BitForegroundService's channel; its lights stand for the LED set before O.
            NotificationChannel channel=new NotificationChannel("bit_channel_2","Example Fleet Labs",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(0xFF0000FF);
            // Must come before startForegroundService, since the service posts its notification on
            // this channel.
            getSystemService(NotificationManager.class).createNotificationChannel(channel);

            startForegroundService(service);
        }else{
            startService(service);
        }

        usbHandler=new UsbHandler(this);
    }
}
