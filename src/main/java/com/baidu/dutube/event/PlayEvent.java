/*
 * A request for the player. It usually carries a video along with details of where the tap came
 * from. With exit true and no video, VideoDetailFragment uses it to ask for the player to close.
 */
package com.baidu.dutube.event;

import com.baidu.dutube.data.model.VideoInfo;

public class PlayEvent {
    public VideoInfo video;
    public String page;
    public String screen;
    public String label;
    public int position;
    public String keyword;
    public int searchType;
    public boolean fromPush;
    public String pushId;
    public int floor;
    /**
     * Set only on close requests; those carry no video.
     */
    public boolean exit;

    public PlayEvent() {
    }

    public PlayEvent(VideoInfo video) {
        this.video = video;
    }
}
