package com.drarenix.android.verse.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlUtils {
	/**
	 * Tries the deep link first and falls back to backupUrl only when no activity handles it.
	 * Returns false on deep-link success too.
	 */
	public static boolean openUrls(final Context context, final String deepLinkUrl,
		final String backupUrl) {
		Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);

		try {
			context.startActivity(intent1);
		} catch (ActivityNotFoundException e1) {
			// An empty or null backupUrl means no fallback.
			if (backupUrl != null && !"".equals(backupUrl)) {
				Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(backupUrl));
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);

				try {
					context.startActivity(intent2);
					return true;
				} catch (Exception e2) {
				}
			}
		} catch (Exception e) {
		}

		return false;
	}
}
