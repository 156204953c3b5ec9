/*
 * Reads the device's SDK level once, when the class is first loaded, and offers threshold checks
 * against a few API level constants. Each check compares that cached level, so isApi14OrAbove is
 * also true on a level 15 device.
 */
package com.baidu.dutube.util;

import android.os.Build;

public class AndroidVersion {
	final static int sdkLevel;
	
	static {
		// SDK_INT cannot change while the process runs, so one read in the static initializer is
		// enough.
		sdkLevel = Build.VERSION.SDK_INT;
	}
	
	public final static int API_11 = 11;
	public final static int API_12 = 12;
	public final static int API_15 = 15;
	public final static int API_14 = 14;
	public final static int API_17 = 17;
	public final static int API_16 = 16;

	public static int getSdkLevel() {
		return sdkLevel;
	}

	public static boolean isBelowApi11() {
		return getSdkLevel() < API_11;
	}

	public static boolean isApi11OrAbove() {
		return getSdkLevel() >= API_11;
	}

	public static boolean isApi15OrAbove() {
		return getSdkLevel() >= API_15;
	}

	public static boolean isApi14OrAbove() {
		return getSdkLevel() >= API_14;
	}

	public static boolean isApi12OrAbove() {
		return getSdkLevel() >= API_12;
	}

    public static boolean isApi17OrAbove(){
        return getSdkLevel() >= API_17;
    }

    public static boolean isApi16OrAbove(){
        return getSdkLevel() >= API_16;
    }
}
