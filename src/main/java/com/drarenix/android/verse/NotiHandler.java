/*
 * Checks the launching intent for a notification flag and calls one of the two listener methods;
 * when the flag is set, it records an analytics event before asking for the app launch.
 */
package com.drarenix.android.verse;

import android.app.Activity;

import com.drarenix.android.verse.core.event.GAEvent;

/**
 * Decides what an activity does when it was opened from the daily notification.
 */
public final class NotiHandler {
    public static final String EXTRA_FROM_NOTIFICATION = "fromNotification";

    public interface HandleListener {
        void notHandled();

        void requestToLaunchApp();
    }

    public static void handle(Activity activity, HandleListener listener) {
        // A missing extra counts as false, so an ordinary launch always goes to notHandled.
        if (activity.getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, false)) {
            GAEvent.PUSH_HANDLED.send();
            listener.requestToLaunchApp();
        } else {
            listener.notHandled();
        }
    }
}
