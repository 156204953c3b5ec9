package com.baidu.dutube.util;

import com.baidu.dutube.ad.AdHelper;
import com.baidu.dutube.fragment.VideoDetailFragment;

public enum LifecycleHelper {
    INSTANCE;

    /**
     * Clears the player state that would outlive the screen.
     */
    public void release() {
        VideoDetailFragment.reset();
        AdHelper.setVideoPlaying(false);
    }
}
