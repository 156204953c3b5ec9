package com.baidu.dutube.bean;

import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.PlayEvent;

/**
 * A tap on a list item. It is a PlayEvent, so the bus hands it to the player.
 */
public class ItemClickEvent extends PlayEvent {
    public String source;

    public ItemClickEvent(VideoInfo video) {
        super(video);
    }
}
