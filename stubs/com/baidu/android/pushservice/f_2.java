// Stand-in for the push SDK's service (the SDK and its servers can't be had here). Binding gives
// this install a channel id of its own making, kept in preferences, and broadcasts the result to
// the app's receiver; deliverMessage broadcasts a message the way the service delivers one.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class f_2 {

    public static void a(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String channelId = prefs.getString("channel_id", null);
        if (channelId == null) {
            channelId = Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            prefs.edit().putString("channel_id", channelId).apply();
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_BIND).setPackage(context.getPackageName());
        intent.putExtra("error", 0);
        intent.putExtra("app_id", apiKey);
        intent.putExtra("user_id", channelId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("request_id", UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }

    public static void deliverMessage(Context context, String message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
