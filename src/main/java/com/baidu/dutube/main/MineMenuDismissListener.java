package com.baidu.dutube.main;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Returns the mine icon to normal when its menu closes.
 */
class MineMenuDismissListener implements PopupWindow.OnDismissListener {
    final MainActivity activity;
    final View icon;

    MineMenuDismissListener(MainActivity activity, View icon) {
        this.activity = activity;
        this.icon = icon;
    }

    @Override
    public void onDismiss() {
        icon.setSelected(false);
    }
}
