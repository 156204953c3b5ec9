/*
 * On each animation frame, moves views the opposite way from the decreasing listener. The header
 * starts lifted by baseOffset and comes down with the animated value, and the pages sit at the
 * value itself. The bottom view trails the pages by baseOffset plus the float extraOffset.
 */
package com.baidu.dutube.fragment;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

class ScrollOffsetIncreaseListener implements ValueAnimator.AnimatorUpdateListener {

    final MainViewHandler owner;
    final int baseOffset;
    final float extraOffset;

    ScrollOffsetIncreaseListener(MainViewHandler owner, int baseOffset,
            float extraOffset) {
        this.owner = owner;
        this.baseOffset = baseOffset;
        this.extraOffset = extraOffset;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        int v = (Integer) animation.getAnimatedValue();

        // With baseOffset 200, extraOffset 50.5 and v 30: header -170, pages 30, bottom 280.5,
        // since the last sum is a float.
        ViewHelper.setTranslationY(owner.headerView, -baseOffset + v);
        // The pages take the raw value with no base, so at value 0 they rest at their laid-out
        // position.
        ViewHelper.setTranslationY(owner.secondPage, v);
        ViewHelper.setTranslationY(owner.firstPage, v);
        ViewHelper.setTranslationY(owner.thirdPage, v);
        ViewHelper.setTranslationY(owner.fourthPage, v);
        ViewHelper.setTranslationY(owner.bottomView, v + baseOffset + extraOffset);
    }
}
