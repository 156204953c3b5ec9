/*
 * Reads the stored favourites list at construction to pick the entry's label. On click it reloads
 * the list, toggles the video's membership, saves the whole list back and posts HideMenuEvent on
 * the bus. Presence is decided by VideoItemAdapter.indexOf, so its match rule also decides which
 * stored entry is removed.
 */
package com.baidu.dutube.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.dutube.adapter.VideoItemAdapter;
import com.baidu.dutube.bus.BusProvider;
import com.baidu.dutube.data.model.VideoInfo;
import com.freepopularhotvideo.hotube.R;

import java.util.List;

/**
 * A video's menu: its one entry adds the video to the favourites, or removes it when it is one.
 */
public class VideoMenuPopup extends PopupWindow implements View.OnClickListener {
    private final Activity activity;
    private final View parent;
    private final VideoInfo video;

    public VideoMenuPopup(Activity activity, View parent, VideoItemAdapter.ShowMenuEvent event) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_video, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.parent = parent;
        this.video = event.video;
        setBackgroundDrawable(new ColorDrawable(0));
        // Computed once, so the label can lag if favourites change while the menu is open, but
        // onClick decides from a fresh load.
        boolean favorite = VideoItemAdapter.indexOf(favorites(), video) >= 0;
        TextView entry = (TextView) getContentView().findViewById(R.id.menu_favorite);
        entry.setText(favorite ? R.string.remove_favorite : R.string.add_favorite);
        entry.setOnClickListener(this);
    }

    private List<VideoInfo> favorites() {
        return VideoItemAdapter.load(activity, VideoItemAdapter.FAVORITES);
    }

    public void showAt(int x, int y) {
        showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    public void showWithGravity(int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        List<VideoInfo> favorites = favorites();
        int index = VideoItemAdapter.indexOf(favorites, video);
        if (index >= 0) {
            // index is an int, so this is the positional remove, dropping the matched entry rather
            // than an equal object.
            favorites.remove(index);
        } else {
            favorites.add(video);
        }
        VideoItemAdapter.save(activity, VideoItemAdapter.FAVORITES, favorites);
        // The popup does not dismiss itself here; closing it depends on whoever handles
        // HideMenuEvent.
        BusProvider.getInstance().getBus().post(new VideoItemAdapter.HideMenuEvent());
    }
}
