/*
 * Robolectric tests for the app's launch path: the activity's channel, service start and crash
 * handler, the handler's relaunch alarm and exit, the foreground service's notification, and
 * NotificationPublisher's use of its group extra as the notification id. The JVM-wide default
 * uncaught exception handler is shared state, set by each BitActivity launch and cleared after
 * every test.
 */
package org.elnebex.eld;

import static android.app.Notification.EXTRA_TITLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import java.security.Permission;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void resetHandler() {
        // Clears the global handler that BitActivity installs, so it cannot outlive this test and
        // catch errors in later ones.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void launchRegistersChannelStartsServiceAndInstallsHandler() {
        BitActivity activity = Robolectric.setupActivity(BitActivity.class);

        NotificationChannel channel = activity.getSystemService(NotificationManager.class)
                .getNotificationChannel("bit_channel_2");
        assertTrue(channel.shouldShowLights());
        assertEquals(0xFF0000FF, channel.getLightColor());
        assertEquals(BitForegroundService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof RestartExceptionHandler);
    }

    @Test
    public void crashSchedulesRelaunchAndExits() {
        BitActivity activity = Robolectric.setupActivity(BitActivity.class);
        long before = System.currentTimeMillis();
        // Turns System.exit into a SecurityException, so the crash handler's exit can be observed
        // without stopping the test JVM; the empty checkPermission lets every other check pass,
        // including removing the manager again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new RuntimeException());
            fail();
        } catch (SecurityException e) {
            // The handler exits with status 2, and it has already scheduled the relaunch by then,
            // since nothing after the exit call runs.
            assertEquals("exit 2", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }

        ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // The relaunch is due about 100 ms after the crash: with before = 5000, a crash handled at
        // 5003 gives 5103, inside the window from 5100 to the current time plus 100.
        assertTrue(alarm.triggerAtTime >= before + 100
                && alarm.triggerAtTime <= System.currentTimeMillis() + 100);
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BitActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.getBooleanExtra("crash", false));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masks out any other flags, so only these two are required.
        assertEquals(flags, relaunch.getFlags() & flags);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startCommandGoesForegroundWithOngoingNotification() {
        BitForegroundService service = Robolectric.setupService(BitForegroundService.class);

        // Passes a null intent with flags 0 and start id 1; the sticky result asks the system to
        // restart the service if it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        ShadowService shadow = shadowOf(service);
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals(1338, shadow.getLastForegroundNotificationId());
        assertEquals("bit_channel_2", notification.getChannelId());
        int flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
        // Ongoing keeps the notification from being swiped away; only-alert-once keeps its updates
        // silent.
        assertEquals(flags, notification.flags & flags);
        assertEquals("Example Fleet Labs", notification.extras.getString(EXTRA_TITLE));
        assertEquals("Example Fleet Labs is using resources",
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.s_icon, notification.getSmallIcon().getResId());
    }

    @Test
    public void publisherShowsNotificationUnderItsGroupIdOrZero() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationPublisher.class).putExtra(
                NotificationPublisher.NOTIFICATION,
                new Notification.Builder(app, "c").setContentTitle("Break due").build());

        // A copy with group 7 is sent first, then the original without the extra, which is
        // expected under id 0.
        app.sendBroadcast(new Intent(intent).putExtra(NotificationPublisher.NOTIFICATION_GROUP, 7));
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so it is idled before the manager is read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals("Break due", shadowOf(manager).getNotification(7).extras.getString(EXTRA_TITLE));
        assertEquals("Break due", shadowOf(manager).getNotification(0).extras.getString(EXTRA_TITLE));
    }
}
