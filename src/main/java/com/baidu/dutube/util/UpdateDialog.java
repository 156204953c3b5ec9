/*
 * Shows a two-button alert titled with the new version, with the update tips as its message. Each
 * button gets a listener that reads this object's context and callback. show builds and displays a
 * fresh dialog on every call.
 */
package com.baidu.dutube.util;

import android.app.AlertDialog;
import android.content.Context;

public class UpdateDialog {
    Context context = null;
    private String version = null;
    final com.baidu.b.c callback;

    public UpdateDialog(Context context, String version, com.baidu.b.c callback) {
        this.context = context;
        this.version = version;
        this.callback = callback;
    }

    public void show(String updateTips, String apkUrl) {
        showDialog(updateTips, apkUrl);
    }

	private void showDialog(String updateTips, String apkUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// With version 2.1 the title reads update:2.1; a null version shows as update:null.
		builder.setTitle("update:" + version);
		builder.setMessage(updateTips);
		builder.setPositiveButton("现在升级", new UpdateConfirmListener(this));
		builder.setNegativeButton("暂不升级", new UpdateLaterListener(this));
		builder.create().show();
	}
}
