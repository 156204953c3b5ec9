/*
 * Static recorder: trackEvent joins page and action with a slash and, when params are present,
 * appends the map's toString after a space. It adds the string to the shared events list and logs
 * it, so trackEvent("home", "open", {id=3}) gives "home/open {id=3}". start records app/start only
 * after init.
 */
package com.baidu.dutube.stats;

import com.baidu.dutube.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Records page events as "page/action params" and logs them.
 */
public class PageTracker {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static void start() {
        if (initialized) {
            trackAction("app", "start");
        }
    }

    public static void trackEvent(String page, String action, HashMap<String, String> params) {
        String event = page + "/" + action + (params == null ? "" : " " + params);
        events.add(event);
        DebugLog.log("PageTracker", event);
    }

    public static void trackAction(String page, String action) {
        trackEvent(page, action, null);
    }
}
