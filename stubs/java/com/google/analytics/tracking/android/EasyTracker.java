// Stand-in for Google Analytics v3 (the real library can't be had here): the tracker keeps the
// hits it is sent, in order.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;

    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void send(Map<String, String> params) {
        hits.add(params);
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
