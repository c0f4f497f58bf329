/*
 * Drives the daily alarm path through broadcasts under Robolectric. It checks the posted
 * notification, the once-a-day guard, the delayed service start, the tap handling, and the next
 * scheduled alarm. Shadow notification and alarm managers record what the code asks of the system,
 * and idleFor advances the test clock.
 */
package com.drarenix.android.verse.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.drarenix.android.verse.AppTestSupport;
import com.drarenix.android.verse.core.AlarmService_;
import com.drarenix.android.verse.core.PrefHelper_;
import com.drarenix.android.verse.ui.activity.StartActivity_;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DailyAlarmTest extends AppTestSupport {

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void alarmBroadcastNotifiesOnceADayRearmsTheServiceAndTheTapIsHandled() throws Exception {
        Application app = (Application) context();
        // Sends the receiver's own action, as the alarm would deliver it.
        app.sendBroadcast(new Intent(BootCompleteReceiver.ACTION));
        idle();
        assertEquals(1, notifications().size());
        Notification notification = notifications().getAllNotifications().get(0);

        notifications().getAllNotifications();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        app.sendBroadcast(new Intent(BootCompleteReceiver.ACTION));
        idle();
        assertEquals("once a day", 0, notifications().size());

        assertNull(shadowOf(app).getNextStartedService());
        // Nothing is started at once. After two minutes of looper time, the alarm service has been
        // started.
        idleFor(2 * 60 * 1000);
        assertEquals(AlarmService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The server is needed only from here, because opening the start screen from the tap
        // fetches the verse.
        startServer(TEXT_VERSE, ADMOB_AD);
        // Hits from earlier steps are cleared so that only handling the tap can set the flag.
        EasyTracker.getInstance(app).getHits().clear();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity_.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(StartActivity_.class, tap).setup();
        idle();
        boolean handled = false;
        for (Map<String, String> hit : EasyTracker.getInstance(app).getHits()) {
            // &ea is the event-action field of a tracker hit.
            handled |= "push_handled".equals(hit.get("&ea"));
        }
        assertTrue("PUSH_HANDLED reached the tracker", handled);
    }

    private static void bootWithAlarmAt(int minutesFromNow) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutesFromNow);
        // Only hour and minute are stored, so near midnight an offset can cross the day. For
        // example, at 00:01 an offset of -2 stores 23:59.
        PrefHelper_.getInstance_(context()).setAlarm(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ShadowAlarmManager.ScheduledAlarm next = alarms().getNextScheduledAlarm();
        assertEquals(BootCompleteReceiver.ACTION, shadowOf(next.operation).getSavedIntent().getAction());
        // Whatever time was stored, the next alarm must lie in the future and fire the receiver's
        // action.
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void bootAfterAnUnreadAlarmTimeNotifiesAndRegistersTheNextAlarm() {
        // A time two minutes past counts as today's missed alarm, so booting posts at once.
        bootWithAlarmAt(-2);
        assertEquals(1, notifications().size());
    }

    @Test
    public void bootBeforeTheAlarmTimeOnlyRegistersTheNextAlarm() {
        bootWithAlarmAt(2);
        assertEquals(0, notifications().size());
    }
}
