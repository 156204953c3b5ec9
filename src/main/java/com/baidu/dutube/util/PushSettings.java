/*
 * Static accessors over the private push_settings preferences, fetched from MainApplication on
 * each call, so the Application must have been created first. Push defaults to enabled and the
 * last check time to 0. Writes use apply, which saves to disk in the background.
 */
package com.baidu.dutube.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.dutube.main.MainApplication;

public class PushSettings {

    private static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("push_settings", Context.MODE_PRIVATE);
    }

    public static boolean isPushEnabled() {
        return prefs().getBoolean("push_enabled", true);
    }

    public static long getLastVersionCheckTime() {
        return prefs().getLong("last_version_check", 0L);
    }

    public static void setLastVersionCheckTime(long time) {
        prefs().edit().putLong("last_version_check", time).apply();
    }

    public static void setChannelId(String channelId) {
        prefs().edit().putString("channel_id", channelId).apply();
    }
}
