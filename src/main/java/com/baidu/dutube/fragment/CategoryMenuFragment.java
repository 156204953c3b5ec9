/*
 * Shows the names from the categories string array as a list that covers the screen. A tap builds
 * a ClassifyEvent with show set to true and the tapped name as its category, removes this
 * fragment, and posts the event on the shared bus. MainViewHandler adds this fragment with a
 * slide-in animation.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.dutube.bus.BusProvider;
import com.freepopularhotvideo.hotube.R;

/**
 * The category menu: a tap on a category opens it and closes the menu.
 */
public class CategoryMenuFragment extends Fragment implements AdapterView.OnItemClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of video_list must be a ListView, or this cast throws.
        ListView list = (ListView) inflater.inflate(R.layout.video_list, container, false);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.categories)));
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoClassifyFragment.ClassifyEvent event = new VideoClassifyFragment.ClassifyEvent();
        event.show = true;
        // The list holds Strings, so the tapped item is the category name itself.
        event.category = (String) parent.getItemAtPosition(position);
        // commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
        // state. The commit runs later, so the fragment may still be attached while the event
        // below is delivered.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        BusProvider.getInstance().getBus().post(event);
    }
}
