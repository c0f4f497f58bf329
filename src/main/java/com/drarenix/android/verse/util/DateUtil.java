/*
 * Formats the current date in the default time zone as an eight-digit year-month-day string.
 */
package com.drarenix.android.verse.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * Today as yyyyMMdd, e.g. "20240105".
	 */
	public static String getTodayStr() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
