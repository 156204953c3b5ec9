/*
 * Keeps a list of videos as one JSON array string in the "videos" SharedPreferences file, under a
 * key such as FAVORITES or HISTORY. The static load and save convert between that string and
 * VideoInfo lists, so other code can use them without an adapter. An adapter instance mirrors one
 * key in items and refills it on reload. A row's menu button posts a ShowMenuEvent on the shared
 * bus, and a tap on a row posts a PlayEvent.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.dutube.bus.BusProvider;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.PlayEvent;
import com.freepopularhotvideo.hotube.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Rows of videos kept in SharedPreferences under a key (favourites, history). A tap plays the
 * video; each row's menu button opens the video menu.
 */
public class VideoItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Keys into the "videos" preferences file; each key holds a separate list.
     */
    public static final String FAVORITES = "favorites";
    public static final String HISTORY = "history";

    /**
     * Replaced as a whole on each reload; getCount, getItem and getView all read it.
     */
    public final List<VideoInfo> items = new ArrayList<VideoInfo>();
    private final Context context;
    private final String key;

    /**
     * Rows post this with largeItem left false; the player posts it with largeItem true.
     */
    public static class ShowMenuEvent {
        public View anchor;
        public boolean largeItem;
        public VideoInfo video;
    }

    /**
     * Favourites screens reload from preferences when they receive it.
     */
    public static class HideMenuEvent {
    }

    public VideoItemAdapter(Context context, String key) {
        this.context = context;
        this.key = key;
        // Loads at once, so a new adapter shows what is saved at construction time.
        reload();
    }

    public void reload() {
        items.clear();
        items.addAll(load(context, key));
        notifyDataSetChanged();
    }

    /**
     * A missing key falls back to "[]", which gives an empty list. On a JSON error the stack trace
     * is printed and the videos parsed so far are returned. For example, if the element at index 1
     * of a three-element array is not an object, only the video at index 0 comes back.
     */
    public static List<VideoInfo> load(Context context, String key) {
        List<VideoInfo> videos = new ArrayList<VideoInfo>();
        try {
            JSONArray array = new JSONArray(context.getSharedPreferences("videos", Context.MODE_PRIVATE)
                    .getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                videos.add(VideoInfo.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videos;
    }

    /**
     * Overwrites the whole list under the key. If toJson fails, the videos already added are still
     * saved. apply updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void save(Context context, String key, List<VideoInfo> videos) {
        JSONArray array = new JSONArray();
        try {
            for (VideoInfo video : videos) {
                array.put(video.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.getSharedPreferences("videos", Context.MODE_PRIVATE).edit().putString(key, array.toString()).apply();
    }

    /**
     * Videos are the same when their urls are.
     */
    public static int indexOf(List<VideoInfo> videos, VideoInfo video) {
        // Returns the first match. Entries whose url is null never match, and neither does a video
        // whose own url is null, so such a video always gives -1.
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).url != null && videos.get(i).url.equals(video.url)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; rows have no stable identity across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only its title and listener are set again.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        final VideoInfo video = items.get(position);
        ((TextView) row.findViewById(R.id.item_title)).setText(video.title);
        // A new listener is set on each bind, so a recycled row posts the video now at its
        // position rather than an older one.
        row.findViewById(R.id.item_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMenuEvent event = new ShowMenuEvent();
                event.anchor = v;
                event.video = video;
                BusProvider.getInstance().getBus().post(event);
            }
        });
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the video is set; page, position and the other PlayEvent fields keep their
        // defaults.
        BusProvider.getInstance().getBus().post(new PlayEvent(items.get(position)));
    }
}
