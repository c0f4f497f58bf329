/*
 * Opens a deep link, and tries a second URL only when no activity can handle the first.
 */
package com.drarenix.android.verse.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlUtils {
	public static boolean openUrls(final Context context, final String deepLinkUrl,
		final String backupUrl) {
		Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
		// NEW_TASK lets a context that is not an Activity start the view, and NO_HISTORY keeps the
		// opened screen out of the back stack once the user leaves it.
		deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);

		try {
			context.startActivity(deepLinkIntent);
		} catch (ActivityNotFoundException e1) {
			// Only ActivityNotFoundException reaches this fallback. Other exceptions from the deep
			// link go to the last catch and skip the backup. A null or empty backup URL is never
			// tried.
			if (backupUrl != null && !"".equals(backupUrl)) {
				Intent backupIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(backupUrl));
				backupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);

				try {
					context.startActivity(backupIntent);
					return true;
				} catch (Exception e2) {
				}
			}
		} catch (Exception e) {
		}

		return false;
	}
}
