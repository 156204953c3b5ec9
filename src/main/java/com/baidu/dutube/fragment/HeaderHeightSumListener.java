/*
 * Sets the owner's rootFrame height at animation start to the sum of header, banner, footer and an
 * extra float offset. Only onAnimationStart acts, so the frame stays at this height through and
 * after the animation.
 */
package com.baidu.dutube.fragment;

import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;

class HeaderHeightSumListener implements Animator.AnimatorListener {
    final MainViewHandler owner;
    final int headerHeight;
    final int bannerHeight;
    final int footerHeight;
    final float extraOffset;

    HeaderHeightSumListener(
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
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) owner.rootFrame
                .getLayoutParams();
        // The float term makes the sum float before the cast truncates it: header 500, banner 100,
        // footer 50 and extra 20.7 give 670.7, stored as 670.
        lp.height = (int) (headerHeight + bannerHeight + footerHeight + extraOffset);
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
