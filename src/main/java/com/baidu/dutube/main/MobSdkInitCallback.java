package com.baidu.dutube.main;

import com.baidu.dutube.util.UpdateDialog;

/**
 * Shows the update SDK's offer of a new version.
 */
class MobSdkInitCallback implements com.baidu.b.c {
    final MainActivity activity;

    MobSdkInitCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate(String version, String updateTips, String apkUrl) {
        new UpdateDialog(activity, version, this).show(updateTips, apkUrl);
    }
}
