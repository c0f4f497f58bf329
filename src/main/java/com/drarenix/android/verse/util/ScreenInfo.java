/*
 * Reads the default display's size in pixels into a new Point through the window manager, with
 * width in x and height in y.
 */
package com.drarenix.android.verse.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenInfo {
	public static Point getScreenSize(final Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		return size;
	}
}
