/*
 * Converts a dp count to whole pixels by scaling it with the display density and rounding.
 */
package com.drarenix.android.verse.util;

import android.content.Context;

public final class DipUtils {
	public static int convertDipToPixel(final Context context, final int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for non-negative results: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * scale + 0.5f);
	}
}
