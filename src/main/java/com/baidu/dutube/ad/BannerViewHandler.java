/*
 * Loads HTML into a banner WebView and shows it, or hides it; the static isShowing flag records
 * which of the two happened last.
 */
package com.baidu.dutube.ad;

import android.view.View;
import android.webkit.WebView;

public class BannerViewHandler {
    public static boolean isShowing;

    public static void load(WebView bannerView, String content) {
        bannerView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        bannerView.setVisibility(View.VISIBLE);
        isShowing = true;
    }

    public static void hide(WebView bannerView) {
        bannerView.setVisibility(View.GONE);
        isShowing = false;
    }
}
