/*
 * On every animation frame, shifts the owner's header up by the animated value. The four pages
 * follow at baseOffset minus the value, and the bottom view at that position plus extraOffset, so
 * all of them slide by the same amount.
 */
package com.baidu.dutube.fragment;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

class ScrollOffsetDecreaseListener implements ValueAnimator.AnimatorUpdateListener {

    final MainViewHandler owner;
    final int baseOffset;
    final int extraOffset;

    ScrollOffsetDecreaseListener(MainViewHandler owner, int baseOffset,
            int extraOffset) {
        this.owner = owner;
        this.baseOffset = baseOffset;
        this.extraOffset = extraOffset;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        // The cast needs an int-valued animator such as one from ValueAnimator.ofInt; a float
        // animator here throws ClassCastException.
        int v = (Integer) animation.getAnimatedValue();

        ViewHelper.setTranslationY(owner.headerView, -v);
        ViewHelper.setTranslationY(owner.firstPage, baseOffset - v);
        ViewHelper.setTranslationY(owner.secondPage, baseOffset - v);
        ViewHelper.setTranslationY(owner.thirdPage, baseOffset - v);
        ViewHelper.setTranslationY(owner.fourthPage, baseOffset - v);
        // With baseOffset 200, extraOffset 50 and v 30, the header moves to -30, the pages to 170
        // and the bottom view to 220.
        ViewHelper.setTranslationY(owner.bottomView, baseOffset + extraOffset - v);
    }
}
