package com.drarenix.android.verse;

import android.util.Log;

/**
 * Formats a message with String.format and writes it to the debug log.
 */
public final class Debug {
    /**
     * Every message in this class is logged under this one tag.
     */
    private static final String TAG = "Verse";

    /**
     * String.format runs on every call, whether or not the debug log is shown.
     */
    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
