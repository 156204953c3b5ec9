package com.baidu.dutube.main;

import android.view.View;

import com.baidu.dutube.anim.TaskResult;
import com.freepopularhotvideo.hotube.R;

/**
 * The animated value is the bottom bar's visible height, rising to its full height.
 */
class BottomBarShowListener implements TaskResult.TaskCallback {
    final MainActivity activity;

    BottomBarShowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate(TaskResult result) {
        View bar = activity.findViewById(R.id.bottom_bar);
        bar.setTranslationY(bar.getHeight() - (Integer) result.getValue());
    }
}
