package com.baidu.dutube.anim;

import android.animation.ValueAnimator;

/**
 * Animates between int values and hands each frame to a TaskCallback.
 */
public class TaskResult extends BaseAnimator {

    public interface TaskCallback {
        void onUpdate(TaskResult result);
    }

    TaskResult(ValueAnimator animator) {
        super(animator);
    }

    public static TaskResult ofInt(int[] values) {
        return new TaskResult(ValueAnimator.ofInt(values));
    }

    /**
     * Every callback set gets each frame.
     */
    public void setListener(final TaskCallback callback) {
        ((ValueAnimator) animator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                callback.onUpdate(TaskResult.this);
            }
        });
    }

    public Object getValue() {
        return ((ValueAnimator) animator).getAnimatedValue();
    }
}
