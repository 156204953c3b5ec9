/*
 * Publishes the running Application in a static field during onCreate, for helpers that have no
 * Context of their own. It also caches one analytics Tracker per TrackerName, created on first
 * request.
 */
package com.baidu.dutube.main;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MainApplication extends Application {
    public static MainApplication instance;

    public enum TrackerName {
        GLOBAL_TRACKER
    }

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized, so two threads asking for a new name get the same Tracker.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            trackers.put(trackerId, new Tracker());
        }
        return trackers.get(trackerId);
    }
}
