package com.baidu.dutube.fragment;

import com.baidu.dutube.anim.TaskResult;
import com.nineoldandroids.view.ViewHelper;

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
        ViewHelper.setTranslationY(owner.headerView, -v);
        ViewHelper.setTranslationY(owner.detailPage, baseOffset - v);
    }
}
