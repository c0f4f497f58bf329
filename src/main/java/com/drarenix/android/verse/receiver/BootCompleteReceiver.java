/*
 * On each broadcast it first shows the notification if an alarm is set, today's alarm minute has
 * passed and today is unread. It then reschedules the ACTION alarm through registerNextAlarm. That
 * method is static and takes the PrefHelper as an argument; it cancels any earlier pending alarm
 * and stores the time it picks.
 */
package com.drarenix.android.verse.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarenix.android.verse.core.PrefHelper;
import com.drarenix.android.verse.util.NotificationUtil;

import java.util.Calendar;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;

@EReceiver
public class BootCompleteReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.drarenix.android.verse.ALARM";

    @Bean PrefHelper prefHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        notifyIfBootedAfterAlarm(context);
        registerNextAlarm(context, prefHelper);
    }

    private void notifyIfBootedAfterAlarm(Context context) {
        if (prefHelper.hasAlarmSet() && isAlarmPassed() && !prefHelper.hasReadToday()) {
            NotificationUtil.showNotification(context, prefHelper);
        }
    }

    /**
     * Compares only the hour and minute of now with the stored alarm, and an equal minute counts
     * as not passed. With an alarm at 08:30: 07:59 gives false, 08:30 false, 08:31 true, and any
     * later hour true.
     */
    private boolean isAlarmPassed() {
        boolean passed = true;
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.HOUR_OF_DAY) <= prefHelper.getAlarmHour()) {
            if (now.get(Calendar.HOUR_OF_DAY) < prefHelper.getAlarmHour()) {
                passed = false;
            } else if (now.get(Calendar.MINUTE) <= prefHelper.getAlarmMinute()) {
                passed = false;
            }
        }
        return passed;
    }

    /**
     * True when both calendars fall in the same minute of the same day; seconds and milliseconds
     * are ignored.
     */
    private static boolean isSameTime(Calendar time1, Calendar time2) {
        return time1.get(Calendar.YEAR) == time2.get(Calendar.YEAR)
                && time1.get(Calendar.MONTH) == time2.get(Calendar.MONTH)
                && time1.get(Calendar.DAY_OF_MONTH) == time2.get(Calendar.DAY_OF_MONTH)
                && time1.get(Calendar.HOUR_OF_DAY) == time2.get(Calendar.HOUR_OF_DAY)
                && time1.get(Calendar.MINUTE) == time2.get(Calendar.MINUTE);
    }

    public static void registerNextAlarm(Context context, PrefHelper prefHelper) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // FLAG_NO_CREATE returns an existing matching PendingIntent or null. Any earlier ACTION
        // alarm with request code 0 is therefore cancelled before a new one is made.
        Intent intent = new Intent(ACTION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            am.cancel(pendingIntent);
        }
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // alarmTime starts as now, so only hour and minute change; seconds and milliseconds keep
        // the current values.
        Calendar curTime = Calendar.getInstance();
        Calendar alarmTime = Calendar.getInstance();
        int alarmHour = prefHelper.getAlarmHour();
        int alarmMinute = prefHelper.getAlarmMinute();
        alarmTime.set(Calendar.HOUR_OF_DAY, alarmHour);
        alarmTime.set(Calendar.MINUTE, alarmMinute);
        // A time already past, or in the current minute, moves to tomorrow, and the notification
        // is shown now unless today was read. At 09:10 an 08:30 alarm is set for tomorrow at
        // 08:30; at 07:00 it is set for today.
        if (curTime.getTimeInMillis() > alarmTime.getTimeInMillis()
                || isSameTime(curTime, alarmTime)) {
            alarmTime.add(Calendar.DATE, 1);
            if (!prefHelper.hasReadToday()) {
                NotificationUtil.showNotification(context, prefHelper);
            }
        }
        // Hour and minute are stored back, and RTC_WAKEUP wakes the device at that wall-clock
        // time.
        prefHelper.setAlarm(alarmTime.get(Calendar.HOUR_OF_DAY), alarmTime.get(Calendar.MINUTE));
        am.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
    }

}
