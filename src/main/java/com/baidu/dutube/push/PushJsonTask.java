/*
 * Parses the raw message text as JSON and passes it to the receiver's showJsonNotification, on
 * whichever thread runs this task. Malformed JSON or a missing required key ends in a logged
 * JSONException, and no notification is shown.
 */
package com.baidu.dutube.push;

import android.content.Context;

import com.baidu.dutube.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

class PushJsonTask implements Runnable {
    final BaiduPushMsgReceiver receiver;
    final Context context;
    final String message;

    PushJsonTask(BaiduPushMsgReceiver receiver, Context context, String message) {
        this.receiver = receiver;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(message);
            receiver.showJsonNotification(context, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.log("jdoe", "JSONException:" + e.getLocalizedMessage());
        }
    }
}
