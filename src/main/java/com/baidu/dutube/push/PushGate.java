package com.baidu.dutube.push;

import android.support.v4.app.NotificationManagerCompat;

import com.baidu.dutube.main.MainApplication;

/**
 * Closed while the user has turned this app's notifications off: a push could not be shown.
 */
public class PushGate {
    public static final PushGate instance = new PushGate();

    public boolean isBlocked() {
        return !NotificationManagerCompat.from(MainApplication.getInstance()).areNotificationsEnabled();
    }
}
