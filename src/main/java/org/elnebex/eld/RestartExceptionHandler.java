/*
 * Handles an uncaught exception by scheduling the activity to relaunch with a crash flag, then
 * finishing it and ending the process.
 */
package org.elnebex.eld;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class RestartExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Activity activity;

    public RestartExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {

        Intent intent=new Intent(activity,BitActivity.class);
        intent.putExtra("crash",true);
        // Clearing the task makes the relaunch start in a fresh task, not on top of leftover
        // activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);


        PendingIntent pendingIntent=
                PendingIntent.getActivity(activity,0,intent,PendingIntent.FLAG_ONE_SHOT);

        AlarmManager mgr=(AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires about 100 ms later; by then System.exit has ended this process, so the
        // system starts a new one.
        mgr.set(AlarmManager.RTC,System.currentTimeMillis()+100,pendingIntent);

        activity.finish();
        System.exit(2);
    }
}
