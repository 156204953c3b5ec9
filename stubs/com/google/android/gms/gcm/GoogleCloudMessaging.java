// Stand-in for the GCM client (it can't be had here): the message type is the intent's
// "message_type" extra, a plain message when absent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
