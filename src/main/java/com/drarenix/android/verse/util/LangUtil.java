/*
 * Compares the string resource R.string.lang with the codes "en" and "ko". Both methods return
 * false for any other value.
 */
package com.drarenix.android.verse.util;

import android.content.Context;

import com.drarenix.android.verse.R;

public class LangUtil {
	public static boolean isEnglish(final Context context) {
		return "en".equals(context.getString(R.string.lang));
	}
	
	public static boolean isKorean(final Context context) {
		return "ko".equals(context.getString(R.string.lang));
	}
}
