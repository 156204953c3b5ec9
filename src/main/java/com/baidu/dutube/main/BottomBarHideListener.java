/*
 * On each animation frame, shifts the bottom bar down by its height minus the animated value, so
 * the bar slides below its resting place.
 */
package com.baidu.dutube.main;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.freepopularhotvideo.hotube.R;

/**
 * The animated value is the bottom bar's visible height, falling to 0.
 */
class BottomBarHideListener implements ValueAnimator.AnimatorUpdateListener {
    final MainActivity activity;

    BottomBarHideListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View bar = activity.findViewById(R.id.bottom_bar);
        // A 120 px bar at value 30 sits 90 px down.
        bar.setTranslationY(bar.getHeight() - (Integer) animation.getAnimatedValue());
    }
}
