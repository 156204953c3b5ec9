/*
 * Reads the device model string and the system display's height in pixels.
 */
package com.baidu.dutube.util;

import android.content.res.Resources;
import android.os.Build;

public class DeviceInfo {
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
