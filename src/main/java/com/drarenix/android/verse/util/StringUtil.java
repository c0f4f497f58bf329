/*
 * Treats a null string and a zero-length string alike as empty.
 */
package com.drarenix.android.verse.util;

public class StringUtil {
	public static boolean isEmpty(final String str) {
		return str == null || str.length() == 0;
	}
}
