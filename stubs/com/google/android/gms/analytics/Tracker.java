// Stand-in for the analytics SDK's tracker (the SDK can't be had here): it keeps and logs the hits
// it is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(hit);
        if (screenName != null) {
            sent.put("screen", screenName);
        }
        hits.add(sent);
        Log.d("Tracker", sent.toString());
    }
}
