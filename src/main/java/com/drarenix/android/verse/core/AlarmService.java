/*
 * When started, schedules a single wake-up alarm that broadcasts to AlarmAlertBroadcastReceiver_
 * at the hour and minute stored in PrefHelper. If that time has already passed today, the alarm is
 * set for tomorrow. Each start reschedules and then lets the service stop being restarted. Nothing
 * repeats on its own, so the next day's alarm exists only if something starts this service again.
 */
package com.drarenix.android.verse.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.drarenix.android.verse.Debug;
import com.drarenix.android.verse.receiver.AlarmAlertBroadcastReceiver_;

import java.util.Calendar;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class AlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Debug.d("ALARM] AlarmService::onStartCommand");
        scheduleNextAlarm();
        // If the system kills the service it is not recreated, because the alarm has already been
        // handed to AlarmManager.
        return START_NOT_STICKY;
    }

    @Bean
    PrefHelper prefHelper;

    private void scheduleNextAlarm() {
        Context context = getApplicationContext();
        Intent myIntent = new Intent(context, AlarmAlertBroadcastReceiver_.class);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
        // receiver, so repeated starts keep one alarm, not several.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        long nextAlarmTimeInMillis = getNextAlarmTimeInMillis();
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmTimeInMillis, pendingIntent);
        long curTimeInMillis = Calendar.getInstance().getTimeInMillis();
        Debug.d("ALARM] schedule. cur : %s, next : %s, cur < next : %s",
                curTimeInMillis, nextAlarmTimeInMillis, curTimeInMillis < nextAlarmTimeInMillis);
    }

    /**
     * Starts from the current time and overwrites only the hour and minute, so seconds and
     * milliseconds keep their current values. With an alarm at 9:00 and the time now 10:30,
     * today's 9:00 is already past, so one day is added.
     */
    private long getNextAlarmTimeInMillis() {
        Calendar nextAlarmCal = Calendar.getInstance();
        nextAlarmCal.set(Calendar.HOUR_OF_DAY, prefHelper.getAlarmHour());
        nextAlarmCal.set(Calendar.MINUTE, prefHelper.getAlarmMinute());
        if(nextAlarmCal.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
            nextAlarmCal.add(Calendar.DATE, 1);
        }
        return nextAlarmCal.getTimeInMillis();
    }

}
