package com.baidu.dutube.fragment;

import com.baidu.dutube.anim.TaskResult;
import com.nineoldandroids.view.ViewHelper;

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
        ViewHelper.setTranslationY(owner.headerView, -baseOffset + v);
        ViewHelper.setTranslationY(owner.secondPage, v);
        ViewHelper.setTranslationY(owner.firstPage, v);
        ViewHelper.setTranslationY(owner.thirdPage, v);
        ViewHelper.setTranslationY(owner.fourthPage, v);
        ViewHelper.setTranslationY(owner.bottomView, v + baseOffset + scaleFactor);
    }
}
