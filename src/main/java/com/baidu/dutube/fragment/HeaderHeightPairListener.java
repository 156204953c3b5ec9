/*
 * Grows the owner's rootFrame to header plus banner height when an animation starts, and writes
 * the params back so the frame lays out again. It mirrors HeaderHeightDifferenceListener, and its
 * other callbacks change nothing.
 */
package com.baidu.dutube.fragment;

import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;

class HeaderHeightPairListener implements Animator.AnimatorListener {
    final MainViewHandler owner;
    final int headerHeight;
    final int bannerHeight;

    HeaderHeightPairListener(
            MainViewHandler owner,
            int headerHeight,
            int bannerHeight) {
        this.owner = owner;
        this.headerHeight = headerHeight;
        this.bannerHeight = bannerHeight;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) owner.rootFrame
                .getLayoutParams();
        // With header 500 and banner 100 the frame is set to 600 pixels.
        lp.height = headerHeight + bannerHeight;
        owner.rootFrame.setLayoutParams(lp);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

}
