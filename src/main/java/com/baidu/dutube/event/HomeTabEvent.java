/*
 * Carries the page index to show; MainViewHandler makes only that page visible.
 */
package com.baidu.dutube.event;

public class HomeTabEvent {
    public int index;
}
