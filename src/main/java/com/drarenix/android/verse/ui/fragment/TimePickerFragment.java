/*
 * Dialog fragment that shows a Holo-themed time picker and records the chosen time. onCreateDialog
 * passes this fragment as the listener, so a confirmed pick flows into onTimeSet. onTimeSet sends
 * an analytics event, stores the hour and minute through PrefHelper, shows a confirmation toast,
 * and broadcasts to AlarmServiceBroadcastReceiver.
 */
package com.drarenix.android.verse.ui.fragment;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.widget.TimePicker;
import android.widget.Toast;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.core.PrefHelper;
import com.drarenix.android.verse.core.event.GAEvent;
import com.drarenix.android.verse.receiver.AlarmServiceBroadcastReceiver;
import com.drarenix.android.verse.ui.component.CustomTimePickerDialog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;

@EFragment
public class TimePickerFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener {
	
	@Bean
	PrefHelper prefHelper;
	@SystemService
	AlarmManager alarmManager;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// the picker always starts at 09:00
		int hour = 9;
		int minute = 0;
		TimePickerDialog dialog;
		// Honeycomb and later use the custom dialog subclass, and older releases use the stock
		// TimePickerDialog. Both get the same context, listener, start time and 12/24-hour
		// setting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dialog = new CustomTimePickerDialog(
					new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog),
					this, hour, minute, DateFormat.is24HourFormat(getActivity()));
		} else {
			dialog = new TimePickerDialog(
					new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog),
					this, hour, minute, DateFormat.is24HourFormat(getActivity()));
		}
		return dialog;
	}

	/**
	 * The platform passes hourOfDay on a 0–23 scale, whether the picker displays 12-hour or
	 * 24-hour time.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Zero-padded HH:mm label; for example, hour 7 and minute 5 give "07:05".
		GAEvent.ALARM_SETTING_DONE.data(String.format("%02d:%02d", hourOfDay, minute)).send();
		// The time is saved before the broadcast is sent, so the preference already holds the new
		// value when the broadcast goes out.
		prefHelper.setAlarm(hourOfDay, minute);
		Toast.makeText(getActivity(), R.string.toast_alarm_set, Toast.LENGTH_SHORT).show();
		
		// Explicit intent with no extras: the chosen time travels only through the saved
		// preference, not through the intent.
		Intent alarmServiceIntent = new Intent(getActivity(), AlarmServiceBroadcastReceiver.class);
		// notify the alarm receiver (see {@link AlarmServiceBroadcastReceiver}) of the new time
		getActivity().sendBroadcast(alarmServiceIntent, null);
	}
}
