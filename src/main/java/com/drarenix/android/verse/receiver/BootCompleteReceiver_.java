/*
 * Sets prefHelper from PrefHelper_.getInstance_ before running the parent onReceive, whose alarm
 * check and rescheduling both read that field.
 */
package com.drarenix.android.verse.receiver;

import android.content.Context;
import android.content.Intent;

import com.drarenix.android.verse.core.PrefHelper_;

public final class BootCompleteReceiver_
    extends BootCompleteReceiver
{

    @Override
    public void onReceive(Context context, Intent intent) {
        init_(context);
        super.onReceive(context, intent);
    }

    private void init_(Context context) {
        prefHelper = PrefHelper_.getInstance_(context);
    }

}
