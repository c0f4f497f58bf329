// Stand-in for Google Analytics v3 (the real library can't be had here): builds an event hit's
// parameters.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> params = new HashMap<>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.params.put("&t", "event");
        builder.params.put("&ec", category);
        builder.params.put("&ea", action);
        builder.params.put("&el", label);
        builder.params.put("&ev", value == null ? null : String.valueOf(value));
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
