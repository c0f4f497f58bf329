/*
 * Wraps UI requests as named Event objects and posts them. The data is a message resource id or an
 * EditText, so the toast or keyboard work happens wherever those event names are handled.
 */
package com.drarenix.android.verse.util;

import android.widget.EditText;

import net.belmera.android.aevent.event.Event;

public class Helper {
	public static void toast(final int messageId) {
		new Event("SHOW_TOAST").data(messageId).post();
	}

	public static void focusAndShowKeyboard(final EditText contentEditText) {
		new Event("FOCUS_AND_SHOW_KEYBOARD").data(contentEditText).post();
	}
}
