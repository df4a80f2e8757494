package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Analytics v3 tracker (an analytics service with no served jar). Nothing
 * is sent anywhere: the last events are kept in memory, the oldest dropped past 100.
 */
public class EasyTracker {

    private static EasyTracker instance;

    public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

    /**
     * Ignores the context, through which the library reads its resource settings.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null)
            instance = new EasyTracker();
        return instance;
    }

    public synchronized void send(Map<String, String> params) {
        sent.add(params);
        if (sent.size() > 100)
            sent.remove(0);
    }
}
