/*
 * Resizes MainViewHandler's rootFrame when a header animation starts, so the frame has its reduced
 * size while the animation plays. HeaderHeightSumListener applies the same four terms by addition
 * instead.
 */
package com.baidu.dutube.fragment;

import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;

/**
 * Sets rootFrame's height at animation start only, subtracting banner, footer and extraOffset from
 * headerHeight.
 */
class HeaderHeightDiffListener implements Animator.AnimatorListener {
    final MainViewHandler owner;
    final int headerHeight;
    final int bannerHeight;
    final int footerHeight;
    final float extraOffset;

    HeaderHeightDiffListener(
            MainViewHandler owner,
            int headerHeight,
            int bannerHeight,
            int footerHeight,
            float extraOffset) {
        this.owner = owner;
        this.headerHeight = headerHeight;
        this.bannerHeight = bannerHeight;
        this.footerHeight = footerHeight;
        this.extraOffset = extraOffset;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The cast holds only while rootFrame sits in a FrameLayout; under any other parent its
        // params are another type and this throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) owner.rootFrame
                .getLayoutParams();
        // The float offset makes the whole expression float, and the cast truncates toward zero:
        // header 500, banner 100, footer 50 and offset 20.7 give 329.3, stored as 329.
        lp.height = (int) (headerHeight
                - bannerHeight - footerHeight - extraOffset);
        // Editing lp alone does not relayout; setLayoutParams makes the view take the new height.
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
