/*
 * Holds a process-wide flag for whether a video is playing, set through setVideoPlaying.
 */
package com.baidu.dutube.ad;

public class AdHelper {
    public static boolean videoPlaying;

    public static void setVideoPlaying(boolean playing) {
        videoPlaying = playing;
    }
}
