/*
 * Shows the search screen, which is only the search string in a title view.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freepopularhotvideo.hotube.R;

public class SearchVideoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of screen_title must be a TextView, or this cast throws.
        TextView view = (TextView) inflater.inflate(R.layout.screen_title, container, false);
        view.setText(R.string.search);
        return view;
    }
}
