package com.baidu.dutube.fragment;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * On each frame, moves the header up by the animated value and the owner's detailPage to
 * baseOffset minus it, so the two keep a fixed gap of baseOffset.
 */
class ScrollOffsetPairListener implements ValueAnimator.AnimatorUpdateListener {

    final MainViewHandler owner;
    final int baseOffset;

    ScrollOffsetPairListener(MainViewHandler owner, int baseOffset) {
        this.owner = owner;
        this.baseOffset = baseOffset;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        int v = (Integer) animation.getAnimatedValue();

        ViewHelper.setTranslationY(owner.headerView, -v);
        // With baseOffset 200 and value 50, the header sits at -50 and the detail page at 150.
        ViewHelper.setTranslationY(owner.detailPage, baseOffset - v);
    }
}
