/*
 * Lists the saved FAVORITES videos. A tap plays the video through the adapter. It is registered on
 * the bus for as long as its view exists. It reloads from preferences each time a video menu
 * hides, and it relays a CloseEvent as a MeFragment.LikesEvent with close set.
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
 * The favourites.
 */
public class LikesFragment extends Fragment {
    /**
     * Kept in a field so the menu-hide handler can reload it; it is null until onCreateView runs.
     */
    private VideoItemAdapter adapter;

    public static class CloseEvent {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new VideoItemAdapter(getActivity(), VideoItemAdapter.FAVORITES);
        ListView list = (ListView) inflater.inflate(R.layout.video_list, container, false);
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
        // Must come after the adapter is set, because the HideMenuEvent handler uses it.
        BusProvider.getInstance().getBus().register(this);
        return list;
    }

    public void onEventMainThread(VideoItemAdapter.HideMenuEvent event) {
        // Reads the favourites again, so changes saved while the menu was open show in the list.
        adapter.reload();
    }

    public void onEventMainThread(CloseEvent event) {
        MeFragment.LikesEvent close = new MeFragment.LikesEvent();
        // The close flag set here is the only data the relayed event carries.
        close.close = true;
        BusProvider.getInstance().getBus().post(close);
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().getBus().unregister(this);
        super.onDestroyView();
    }
}
