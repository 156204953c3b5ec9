package com.baidu.dutube.util;

import com.baidu.dutube.stats.PageTracker;

public class PackageUtil {
    /**
     * Records which package's store page is being opened.
     */
    public static void handlePackageName(String packageName) {
        PageTracker.trackAction("store", packageName);
    }
}
