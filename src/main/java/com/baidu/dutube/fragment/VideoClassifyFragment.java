/*
 * Shows one category's screen, a single title view holding the name. setCategory must be called
 * before the view is created for the name to appear. A null category leaves the text empty, and a
 * later setCategory does not update a view that already exists.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freepopularhotvideo.hotube.R;

/**
 * A category's screen, showing its name.
 */
public class VideoClassifyFragment extends Fragment {
    private String category;

    public static class ClassifyEvent {
        public boolean show;
        public String category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.screen_title, container, false);
        view.setText(category);
        return view;
    }
}
