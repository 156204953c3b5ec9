// Stand-in for the push SDK's receiver base class (the SDK can't be had here). It hands the
// stand-in push service's broadcasts (bind result, message) to onBind and onMessage.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    /**
     * Only the bind and message actions are dispatched; onNotificationClicked, onSetTags and the
     * other callbacks are never called by this stub, whereas the SDK's receiver calls them for its
     * own events.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_BIND.equals(intent.getAction())) {
            onBind(context, intent.getIntExtra("error", 0), intent.getStringExtra("app_id"),
                    intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"),
                    intent.getStringExtra("request_id"));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);
}
