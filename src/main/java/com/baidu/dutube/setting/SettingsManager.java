/*
 * Singleton that reads the feature1 flag from the private settings preferences; it answers false
 * when the key is missing or the Application has not been created yet.
 */
package com.baidu.dutube.setting;

import android.content.Context;

import com.baidu.dutube.main.MainApplication;

public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public boolean isAnalyticsToastEnabled() {
        MainApplication app = MainApplication.instance;
        return app != null && app.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getBoolean("feature1", false);
    }
}
