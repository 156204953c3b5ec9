// Stand-in for the update SDK's service (the SDK and its servers can't be had here). It answers
// "no update" unless a test's own call to offerUpdate has set one, and records the user's choice.
package com.baidu.b;

import android.content.Context;

public class d {
    static String[] availableUpdate;
    public static b lastChoice;

    public static void offerUpdate(String version, String updateTips, String apkUrl) {
        availableUpdate = version == null ? null : new String[] {version, updateTips, apkUrl};
    }

    public static void a(Context context, boolean silent, c callback) {
        String[] update = availableUpdate;
        if (update != null) {
            callback.onUpdate(update[0], update[1], update[2]);
        }
    }

    public static void a(Context context, b choice, c callback) {
        lastChoice = choice;
    }
}
