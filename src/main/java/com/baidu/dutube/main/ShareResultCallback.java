package com.baidu.dutube.main;

/**
 * Receives the results of shares made through the main screen's ShareHelper.
 */
public class ShareResultCallback {
    final MainActivity activity;

    ShareResultCallback(MainActivity activity) {
        this.activity = activity;
    }
}
