/*
 * A TimePickerDialog subclass that adds no behaviour; its one constructor passes the listener,
 * starting time and 24-hour flag straight to the platform dialog.
 */
package com.drarenix.android.verse.ui.component;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker dialog of the alarm setting.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                                  boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
