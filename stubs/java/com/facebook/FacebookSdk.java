// Stand-in for the Facebook SDK 4 core (the real SDK can't be had here): only what the app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
