/*
 * Static helpers that send screen and event hits through the app's global Google Analytics
 * tracker. The public trackScreen and trackEvent first show the hit's contents in a toast when the
 * settings toggle is on. They then pass the hit to private overloads that fetch the tracker.
 * trackScreenView skips the toast and adds the current language as custom dimension 1. Every path
 * gets the tracker through getTracker and sends nothing when it is null.
 */
package com.baidu.dutube.util;

import android.widget.Toast;

import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.setting.SettingsManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class Analytics {

    /**
     * The private constructor blocks instances; every member is static.
     */
    private Analytics() {
    }

    /**
     * When analytics toasts are enabled, each screen name is also shown as a toast. The hit is
     * sent either way.
     */
    public static void trackScreen(String screenName) {
        if (SettingsManager.getInstance().isAnalyticsToastEnabled()) {
            Toast.makeText(MainApplication.getInstance().getApplicationContext(), "ScreenName = " + screenName, Toast.LENGTH_SHORT).show();
        }
        trackScreen(MainApplication.TrackerName.GLOBAL_TRACKER, screenName);
    }

    private static void trackScreen(MainApplication.TrackerName trackerId, String screenName) {
        Tracker t = getTracker(trackerId);
        if (t != null) {
            // The screen name is set on the tracker itself, so later hits on this tracker also
            // carry it until it is set again.
            t.setScreenName(screenName);
            t.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    public static void trackEvent(String category, String action, String label) {
        if (SettingsManager.getInstance().isAnalyticsToastEnabled()) {
            // The toast joins the three parts with colons, for example sendEvent:video:play:home.
            Toast.makeText(MainApplication.getInstance().getApplicationContext(), "sendEvent:" + category + ":" + action + ":" + label, Toast.LENGTH_SHORT).show();
        }
        trackEvent(MainApplication.TrackerName.GLOBAL_TRACKER, category, action, label);
    }

    private static void trackEvent(MainApplication.TrackerName trackerId, String category, String action, String label) {
        Tracker t = getTracker(trackerId);
        if (t != null) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    public static void trackScreenView(String screenName) {
        Tracker t = getTracker(MainApplication.TrackerName.GLOBAL_TRACKER);
        if (t != null) {
            t.setScreenName(screenName);
            t.send(new HitBuilders.ScreenViewBuilder()
                    .setCustomDimension(1, LanguageUtils.getLanguage())
                    .build());
        }
    }

    private static Tracker getTracker(MainApplication.TrackerName trackerId) {
        // Before the application instance exists this returns null, and every caller then silently
        // skips sending.
        if (MainApplication.instance != null) {
            return MainApplication.instance.getTracker(trackerId);
        }
        return null;
    }
}
