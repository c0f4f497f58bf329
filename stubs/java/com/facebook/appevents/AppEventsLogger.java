// Stand-in for the Facebook SDK 4 app events logger (the real SDK can't be had here): it keeps
// whether the app is active, between activateApp and deactivateApp.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    private static Application activeApplication;

    public static synchronized void activateApp(Application application) {
        // Unlike the SDK, this logs no activation event.
        activeApplication = application;
    }

    public static synchronized void deactivateApp(Application application) {
        if (activeApplication == application) {
            activeApplication = null;
        }
    }

    public static synchronized boolean isActivated() {
        return activeApplication != null;
    }
}
