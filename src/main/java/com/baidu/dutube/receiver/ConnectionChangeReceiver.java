/*
 * On every broadcast it receives, asks SystemUtils whether a connected network exists and shows a
 * short toast only when none does; regaining a connection shows nothing.
 */
package com.baidu.dutube.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.dutube.util.SystemUtils;
import com.freepopularhotvideo.hotube.R;

/**
 * Tells the user when the network is gone.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SystemUtils.isNetworkAvailable()) {
            Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
