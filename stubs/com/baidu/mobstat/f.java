// Stand-in for the statistics SDK (it can't be had here): it keeps the app key and the channel.
package com.baidu.mobstat;

import android.content.Context;

public class f {
    public static String appKey;
    public static String channel;

    public static void a(String key) {
        appKey = key;
    }

    public static void a(Context context, String channelName, boolean withManifest) {
        channel = channelName;
    }
}
