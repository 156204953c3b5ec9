/*
 * Shows a topic screen as one TextView inflated from screen_title, holding the topic's name when a
 * topic was set and the stored url otherwise. setTopic and setTopicData write the same field, so
 * the later call wins. Every setter must run before onCreateView, which reads the fields only
 * once.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.dutube.data.model.TopicInfo;
import com.freepopularhotvideo.hotube.R;

/**
 * A topic's screen, showing its name.
 */
public class VideoTopicDetailFragment extends Fragment {
    private TopicInfo topic;
    private String url;

    public static class TopicEvent {
        public boolean close;
        public TopicInfo topic;
        public TopicInfo topicData;
        public String tagId;
        public String url;
    }

    public void setTopic(TopicInfo topic) {
        this.topic = topic;
    }

    public void setTopicData(TopicInfo topicData) {
        this.topic = topicData;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.screen_title, container, false);
        // A set topic wins even when its name is null, so the url is then not shown.
        view.setText(topic != null ? topic.name : url);
        return view;
    }
}
