/*
 * A video record and its conversion to and from JSON. Two JSON keys differ from the field names:
 * urlId is stored as "urlid" and description as "desc". VideoItemAdapter uses this pair of
 * conversions to keep video lists in preferences.
 */
package com.baidu.dutube.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfo {
    public String url;
    public String urlId;
    public String title;
    public int likes;
    public String vcount;
    public String description;

    public JSONObject toJson() throws JSONException {
        // JSONObject.put with a null value leaves the key out, so fields that are null are not
        // written.
        return new JSONObject().put("url", url).put("urlid", urlId).put("title", title)
                .put("likes", likes).put("vcount", vcount).put("desc", description);
    }

    /**
     * Absent string keys come back as null and an absent "likes" as 0, so toJson followed by
     * fromJson keeps null fields null.
     */
    public static VideoInfo fromJson(JSONObject json) {
        VideoInfo video = new VideoInfo();
        video.url = json.optString("url", null);
        video.urlId = json.optString("urlid", null);
        video.title = json.optString("title", null);
        video.likes = json.optInt("likes");
        video.vcount = json.optString("vcount", null);
        video.description = json.optString("desc", null);
        return video;
    }
}
