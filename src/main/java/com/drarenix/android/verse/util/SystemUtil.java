/*
 * Asks the input method service to show the soft keyboard for an EditText, printing and swallowing
 * any exception.
 */
package com.drarenix.android.verse.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SystemUtil {
	public static void showKeyboard(final Context context, final EditText editText) {
		try {
			// show keyboard
			InputMethodManager imm =
				(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 0 requests the keyboard without SHOW_IMPLICIT.
			imm.showSoftInput(editText, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
