package com.baidu.dutube.push;

import android.text.TextUtils;

/**
 * Filters push texts that would show nothing: missing or blank.
 */
public class PushTextFilter {
    public static final PushTextFilter instance = new PushTextFilter();

    public boolean isFiltered(String text) {
        return text == null || TextUtils.isEmpty(text.trim());
    }
}
