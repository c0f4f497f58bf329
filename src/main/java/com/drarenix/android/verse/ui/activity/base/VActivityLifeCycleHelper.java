package com.drarenix.android.verse.ui.activity.base;

import android.app.Activity;

import net.belmera.android.aevent.manager.AEventManager;

/**
 * The lifecycle steps every base activity reports: an activity receives events while it is
 * resumed.
 */
public final class VActivityLifeCycleHelper {

    /**
     * onStart and onStop are called by the base activities but do nothing.
     */
    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        // Each register in onResume is matched by an unregister in onPause.
        AEventManager.getInstance().register(activity);
    }

    public static void onPause(Activity activity) {
        AEventManager.getInstance().unregister(activity);
    }

    public static void onStop(Activity activity) {
    }
}
