/*
 * Posts the verse notification whose tap opens the start screen, guarded by a per-day flag in the
 * preferences helper. A call on a day already marked returns at once, and a successful post marks
 * the day.
 */
package com.drarenix.android.verse.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drarenix.android.verse.NotiHandler;
import com.drarenix.android.verse.R;
import com.drarenix.android.verse.core.PrefHelper;
import com.drarenix.android.verse.ui.activity.StartActivity_;

public class NotificationUtil {
	/**
	 * A fixed id means each post replaces any earlier notification from this class rather than
	 * adding a second one.
	 */
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Posts today's verse notification at most once a day; its tap opens the start screen marked
	 * as coming from it.
	 */
	@SuppressWarnings("deprecation")
	public static void showNotification(final Context context, final PrefHelper prefHelper) {
		if (prefHelper.hasNotifiedToday()) {
			return;
		}
		Intent intent = new Intent(context, StartActivity_.class);
		intent.putExtra(NotiHandler.EXTRA_FROM_NOTIFICATION, true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
		// extras on each post.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ico_stamp_today)
				.setContentTitle(context.getString(R.string.noti_title))
				.setContentText(context.getString(R.string.noti_message))
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
		// The day is marked only after notify returns, so an exception before this leaves it
		// unmarked and the next call tries again.
		prefHelper.setNotifiedToday();
	}
}
