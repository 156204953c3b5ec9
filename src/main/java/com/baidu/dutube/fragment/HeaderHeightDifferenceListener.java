/*
 * When an animation starts, sets the owner's rootFrame height to the header height minus the
 * banner height. The end, cancel and repeat callbacks are empty, so the height stays as set
 * whatever the animation does afterwards.
 */
package com.baidu.dutube.fragment;

import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;

class HeaderHeightDifferenceListener implements Animator.AnimatorListener {
    final MainViewHandler owner;
    final int headerHeight;
    final int bannerHeight;

    HeaderHeightDifferenceListener(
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
        // With header 500 and banner 100 the frame gets 400 pixels; equal heights give 0.
        lp.height = headerHeight - bannerHeight;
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
