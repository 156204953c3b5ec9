/*
 * Handles the update dialog's positive button. It passes the dialog's context and callback on
 * together with a constant, logs the choice, and closes the dialog.
 */
package com.baidu.dutube.util;

import android.content.DialogInterface;
import android.util.Log;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateDialog owner;

    UpdateConfirmListener(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        com.baidu.b.d.a(this.owner.context, com.baidu.b.b.n, this.owner.callback);
        Log.d("demodemo", "postUserChoice CONFIRM_UPDATE");
        dialog.dismiss();
    }
}
