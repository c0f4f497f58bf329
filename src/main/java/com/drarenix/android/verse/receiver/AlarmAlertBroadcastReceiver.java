/*
 * Handles an alarm broadcast by showing the notification built from the stored preferences. It
 * also schedules a broadcast to AlarmServiceBroadcastReceiver two minutes later, which starts
 * AlarmService_. prefHelper must be filled before onReceive runs, as AlarmAlertBroadcastReceiver_
 * does.
 */
package com.drarenix.android.verse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.drarenix.android.verse.Debug;
import com.drarenix.android.verse.core.PrefHelper;
import com.drarenix.android.verse.util.NotificationUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;

@EReceiver
public class AlarmAlertBroadcastReceiver extends BroadcastReceiver {

    @Bean PrefHelper prefHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.d("ALARM] AlarmAlertBroadcastReceiver::onReceive");

        keepServiceAliveAfterDelay(context);

        NotificationUtil.showNotification(context, prefHelper);
    }

    private void keepServiceAliveAfterDelay(final Context context) {
        // The delay is 2 * 60 * 1000 = 120000 ms. The Handler is bound to the looper of the thread
        // running onReceive, so the broadcast is sent from that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent alarmServiceIntent = new Intent(context, AlarmServiceBroadcastReceiver.class);
                context.sendBroadcast(alarmServiceIntent, null);
            }
        }, 2 * 60 * 1000);
    }

}
