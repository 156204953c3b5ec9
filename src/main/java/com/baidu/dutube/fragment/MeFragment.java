/*
 * The Me tab, which lists the saved favourites. Taps go to a FavorItemClickListener that is given
 * this fragment. It stays registered on the bus while its view exists and reloads the list each
 * time a video menu hides. It also declares the HistoryEvent and LikesEvent that HistoryFragment
 * and LikesFragment post, with close set, when they are asked to close.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.dutube.adapter.VideoItemAdapter;
import com.baidu.dutube.bus.BusProvider;
import com.freepopularhotvideo.hotube.R;

/**
 * The Me tab: the favourites.
 */
public class MeFragment extends Fragment {
    /**
     * Package-private so the click listener built with this fragment can reach it; it is null
     * until onCreateView runs.
     */
    VideoItemAdapter favorAdapter;

    public static class HistoryEvent {
        /**
         * HistoryFragment sets this to true when it relays its CloseEvent.
         */
        public boolean close;
    }

    public static class LikesEvent {
        /**
         * LikesFragment sets this to true when it relays its CloseEvent.
         */
        public boolean close;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        favorAdapter = new VideoItemAdapter(getActivity(), VideoItemAdapter.FAVORITES);
        ListView list = (ListView) inflater.inflate(R.layout.video_list, container, false);
        list.setAdapter(favorAdapter);
        list.setOnItemClickListener(new FavorItemClickListener(this));
        // Registered after the adapter exists, because the HideMenuEvent handler uses it.
        BusProvider.getInstance().getBus().register(this);
        return list;
    }

    public void onEventMainThread(VideoItemAdapter.HideMenuEvent event) {
        // Reads the favourites from preferences again, so changes saved while the menu was open
        // show in the list.
        favorAdapter.reload();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view is torn down, to match the registration in onCreateView.
        BusProvider.getInstance().getBus().unregister(this);
        super.onDestroyView();
    }
}
