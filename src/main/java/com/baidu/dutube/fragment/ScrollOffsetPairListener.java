package com.baidu.dutube.fragment;

import com.baidu.dutube.anim.TaskResult;
import com.c.c.a_2;

class ScrollOffsetPairListener implements TaskResult.TaskCallback {

    final MainViewHandler owner;
    final int baseOffset;

    ScrollOffsetPairListener(MainViewHandler owner, int baseOffset) {
        this.owner = owner;
        this.baseOffset = baseOffset;
    }

    @Override
    public void onUpdate(TaskResult result) {

        int v = (Integer) result.getValue();

        // The header moves by -v and the detail page by baseOffset - v, so their gap stays
        // baseOffset.
        a_2.l(owner.headerView, -v);
        a_2.l(owner.detailPage, baseOffset - v);
    }
}
