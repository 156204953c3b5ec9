// Stand-in for the analytics SDK's hit builders (the SDK can't be had here): each builds a hit map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static class Builder {
        /**
         * Keys here are plain names such as "type", "action" and "cd1", unlike the analytics SDK,
         * whose built maps use parameter keys such as "&t" and "&ea".
         */
        final Map<String, String> hit = new HashMap<String, String>();

        Builder(String type) {
            hit.put("type", type);
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }

    public static class AppViewBuilder extends Builder {
        public AppViewBuilder() {
            super("screenview");
        }
    }

    public static class ScreenViewBuilder extends Builder {
        public ScreenViewBuilder() {
            super("screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String value) {
            hit.put("cd" + index, value);
            return this;
        }
    }

    public static class EventBuilder extends Builder {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }
    }
}
