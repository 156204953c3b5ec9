// Stand-in for the ad SDK's loader listener (the SDK can't be had here): it keeps the ad type of
// the last loader created.
package com.duapps.ad;

public abstract class AdLoadListener {
    public static int lastCreatedAdType;

    public static void onLoaderCreated(int adType) {
        lastCreatedAdType = adType;
    }
}
