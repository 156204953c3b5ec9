/*
 * Handles the update dialog's negative button. Like the confirm listener, it passes the dialog's
 * context and callback on with a constant of its own, then logs and dismisses the dialog.
 */
package com.baidu.dutube.util;

import android.content.DialogInterface;
import android.util.Log;

class UpdateLaterListener implements DialogInterface.OnClickListener {
    final UpdateDialog owner;

    UpdateLaterListener(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        com.baidu.b.d.a(this.owner.context, com.baidu.b.b.m, this.owner.callback);
        Log.d("demodemo", "postUserChoice LATER_UPDATE");
        dialog.dismiss();
    }
}
