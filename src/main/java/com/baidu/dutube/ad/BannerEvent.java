/*
 * Carries a banner's content string in one public field.
 */
package com.baidu.dutube.ad;

public class BannerEvent {
    public String content;
}
