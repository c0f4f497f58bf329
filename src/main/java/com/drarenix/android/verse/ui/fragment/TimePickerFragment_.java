/*
 * Fills the preference helper and the alarm manager from the hosting activity before the parent's
 * onCreate runs.
 */
package com.drarenix.android.verse.ui.fragment;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;

import com.drarenix.android.verse.core.PrefHelper_;

/**
 * Subclass that injects the preference helper and the alarm manager before onCreate.
 */
public final class TimePickerFragment_ extends TimePickerFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	private void init_(Bundle savedInstanceState) {
		// getActivity() is non-null here because a fragment is attached before its onCreate is
		// called.
		prefHelper = PrefHelper_.getInstance_(getActivity());
		alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
	}
}
