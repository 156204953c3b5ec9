package com.baidu.dutube.anim;

import android.animation.Animator;

/**
 * An android Animator whose lifecycle is reported to BaseAnimator.Listener.
 */
public class BaseAnimator {

    public interface Listener {
        void onStart(BaseAnimator animator);

        void onEnd(BaseAnimator animator);

        void onCancel(BaseAnimator animator);

        void onRepeat(BaseAnimator animator);
    }

    final Animator animator;

    BaseAnimator(Animator animator) {
        this.animator = animator;
    }

    public void addListener(final Listener listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart(BaseAnimator.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd(BaseAnimator.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onCancel(BaseAnimator.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onRepeat(BaseAnimator.this);
            }
        });
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void start() {
        animator.start();
    }
}
