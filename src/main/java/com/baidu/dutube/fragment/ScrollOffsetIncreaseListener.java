package com.baidu.dutube.fragment;

import com.baidu.dutube.anim.TaskResult;
import com.c.c.a_2;

class ScrollOffsetIncreaseListener implements TaskResult.TaskCallback {

    final MainViewHandler owner;
    final int baseOffset;
    final float scaleFactor;

    ScrollOffsetIncreaseListener(MainViewHandler owner, int baseOffset,
            float scaleFactor) {
        this.owner = owner;
        this.baseOffset = baseOffset;
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void onUpdate(TaskResult result) {

        int v = (Integer) result.getValue();

        // With baseOffset 200, scaleFactor 50.5 and v 30: header -170, pages 30, bottom 280.5,
        // since the last sum is a float.
        a_2.l(owner.headerView, -baseOffset + v);
        a_2.l(owner.secondPage, v);
        a_2.l(owner.firstPage, v);
        a_2.l(owner.thirdPage, v);
        a_2.l(owner.fourthPage, v);
        a_2.l(owner.bottomView, v + baseOffset + scaleFactor);
    }
}
