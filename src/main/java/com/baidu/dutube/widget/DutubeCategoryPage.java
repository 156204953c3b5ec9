package com.baidu.dutube.widget;

public class DutubeCategoryPage {
    /**
     * A scroll of a category page: below 0 down, above 0 up.
     */
    public static class ScrollEvent {
        public int direction;
    }
}
