/*
 * Turns any broadcast it receives into a start of AlarmService_. AlarmAlertBroadcastReceiver sends
 * it two minutes after an alarm alert, so each alert leads to another service start.
 */
package com.drarenix.android.verse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarenix.android.verse.Debug;
import com.drarenix.android.verse.core.AlarmService_;

public class AlarmServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.d("ALARM] AlarmServiceBroadcastReceiver");

        Intent serviceIntent = new Intent(context, AlarmService_.class);
        context.startService(serviceIntent);
    }

}
