package com.baidu.dutube.util;

import android.app.Activity;

import com.baidu.dutube.main.ShareResultCallback;

/**
 * Shares under the app's name and reports the result to its callback.
 */
public class ShareHelper {
    final Activity activity;
    final String title;
    final ShareResultCallback callback;

    public ShareHelper(Activity activity, String title, ShareResultCallback callback) {
        this.activity = activity;
        this.title = title;
        this.callback = callback;
    }
}
