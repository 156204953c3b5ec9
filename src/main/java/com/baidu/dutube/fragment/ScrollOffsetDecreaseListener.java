package com.baidu.dutube.fragment;

import com.baidu.dutube.anim.TaskResult;
import com.c.c.a_2;

class ScrollOffsetDecreaseListener implements TaskResult.TaskCallback {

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
    public void onUpdate(TaskResult result) {

        // The animated value must be an Integer; null fails on unboxing.
        int v = (Integer) result.getValue();

        a_2.l(owner.headerView, -v);
        // With baseOffset 200, extraOffset 50 and v 30: header -30, pages 170, bottom 220. Page
        // minus header stays baseOffset.
        a_2.l(owner.firstPage, baseOffset - v);
        a_2.l(owner.secondPage, baseOffset - v);
        a_2.l(owner.thirdPage, baseOffset - v);
        a_2.l(owner.fourthPage, baseOffset - v);
        a_2.l(owner.bottomView, baseOffset + extraOffset - v);
    }
}
