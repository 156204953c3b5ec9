/*
 * Builds a focusable popup from popup_mine and marks the given icon selected. A click on the
 * History entry posts HistoryEvent, any other click posts LikesEvent, and either one dismisses the
 * popup. Nothing here clears the icon's selection; that needs a listener installed through
 * setListener, as MineMenuDismissListener does, before the popup closes.
 */
package com.baidu.dutube.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.dutube.bus.BusProvider;
import com.baidu.dutube.fragment.MeFragment;
import com.freepopularhotvideo.hotube.R;

/**
 * The mine icon's menu: History and Likes.
 */
public class MineMenuPopup extends PopupWindow implements View.OnClickListener {
    private final View anchor;

    public static class ShowEvent {
        public View anchor;
        public View icon;
    }

    public MineMenuPopup(ShowEvent event) {
        // The final true makes the popup focusable, so it takes key events such as back.
        super(LayoutInflater.from(event.anchor.getContext()).inflate(R.layout.popup_mine, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        anchor = event.anchor;
        event.icon.setSelected(true);
        // A transparent background; PopupWindow needs one for outside touches to dismiss it on
        // older platform levels.
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().findViewById(R.id.menu_history).setOnClickListener(this);
        getContentView().findViewById(R.id.menu_likes).setOnClickListener(this);
    }

    public void setListener(OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void showAt(int x, int y) {
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void showWithGravity(int gravity, int x, int y) {
        showAtLocation(anchor, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_history) {
            BusProvider.getInstance().getBus().post(new MeFragment.HistoryEvent());
        } else {
            BusProvider.getInstance().getBus().post(new MeFragment.LikesEvent());
        }
        dismiss();
    }
}
