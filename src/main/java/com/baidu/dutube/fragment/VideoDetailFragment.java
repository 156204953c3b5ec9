/*
 * The player shows a video's title and description and loads its url in a WebView. play needs the
 * view: if the view is missing, the request is kept in pending and played again in onViewCreated.
 * Each play moves the video to the front of the saved history. The static playing field is shared
 * by all instances and cleared in onDestroy; the menu button posts a menu event only while
 * something is playing. Back keys are turned into an exit PlayEvent while the fragment is not
 * hidden.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.dutube.adapter.VideoItemAdapter;
import com.baidu.dutube.bus.BusProvider;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.PlayEvent;
import com.freepopularhotvideo.hotube.R;

import java.util.List;

/**
 * The player: the video's title and description over its page in a WebView. Each video played is
 * recorded in the history, newest first.
 */
public class VideoDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * The video being played, shared by the player instances of the process.
     */
    private static PlayEvent playing;
    /**
     * Holds a request that came in before the view existed; a later request replaces an earlier
     * one, so only the last is played.
     */
    private PlayEvent pending;

    /**
     * Can be called before the fragment is attached; the request is played once the view is
     * created.
     */
    public void setPlayEvent(PlayEvent playEvent) {
        pending = playEvent;
    }

    /**
     * Clears the shared video for every instance, not just this one.
     */
    public static void reset() {
        playing = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_detail, container, false);
        view.findViewById(R.id.detail_menu).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (pending != null) {
            play(pending);
        }
    }

    public void play(PlayEvent playEvent) {
        View view = getView();
        // Any call made before onCreateView, or after the view is destroyed, is kept to be played
        // later.
        if (view == null) {
            pending = playEvent;
            return;
        }
        pending = null;
        // Set only once the video is actually shown, so isPlayerActive stays false while a request
        // is only waiting.
        playing = playEvent;
        VideoInfo video = playEvent.video;
        ((TextView) view.findViewById(R.id.detail_title)).setText(video.title);
        ((TextView) view.findViewById(R.id.detail_desc)).setText(video.description);
        ((WebView) view.findViewById(R.id.detail_web)).loadUrl(video.url);
        // For example, with history [A, B, C] and B played, index 1 is removed and B goes first,
        // giving [B, A, C]. A video with a null url never matches, so it is added again on each
        // play.
        List<VideoInfo> history = VideoItemAdapter.load(getActivity(), VideoItemAdapter.HISTORY);
        int index = VideoItemAdapter.indexOf(history, video);
        if (index >= 0) {
            history.remove(index);
        }
        history.add(0, video);
        VideoItemAdapter.save(getActivity(), VideoItemAdapter.HISTORY, history);
    }

    /**
     * The field is static, so this is true in every instance while any instance has played a video
     * that has not been reset.
     */
    public boolean isPlayerActive() {
        return playing != null;
    }

    /**
     * Full screen shows the WebView alone.
     */
    public void setFullScreen(boolean fullScreen) {
        int visibility = fullScreen ? View.GONE : View.VISIBLE;
        // Needs the view to exist; getView returns null before onCreateView and after the view is
        // destroyed.
        getView().findViewById(R.id.detail_bar).setVisibility(visibility);
        getView().findViewById(R.id.detail_desc).setVisibility(visibility);
    }

    /**
     * Back closes the player while it shows.
     */
    public boolean handleKeyUp(int keyCode) {
        // Returns false for every other key and while the fragment is hidden, so the caller
        // handles those itself.
        if (keyCode != KeyEvent.KEYCODE_BACK || isHidden()) {
            return false;
        }
        // The exit event carries no video; only its exit flag is set.
        PlayEvent exit = new PlayEvent();
        exit.exit = true;
        BusProvider.getInstance().getBus().post(exit);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Nothing is posted until a video has played, since the menu needs a video.
        if (playing != null) {
            VideoItemAdapter.ShowMenuEvent event = new VideoItemAdapter.ShowMenuEvent();
            event.anchor = v;
            event.largeItem = true;
            event.video = playing.video;
            BusProvider.getInstance().getBus().post(event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared video after super.onDestroy, whether or not this instance was the one
        // that played it.
        reset();
    }
}
