package com.baidu.dutube.adapter;

public class HomeVideoAdapter {
    /**
     * Asks the home lists to refresh their content.
     */
    public static class RefreshEvent {
    }
}
