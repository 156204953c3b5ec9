/*
 * Dialog button handler: stopping DownloadService runs its onDestroy, whose stopped flag ends the
 * copy loop, so the partial apk is deleted and the finish event carries no path.
 */
package com.baidu.dutube.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.dutube.service.DownloadService;

/**
 * Stops the update download and closes its dialog.
 */
class CancelUpdateClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelUpdateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.stopService(new Intent(activity, DownloadService.class));
        dialog.dismiss();
    }
}
