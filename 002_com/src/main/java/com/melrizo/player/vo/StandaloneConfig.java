/*
 * Holds standalone playback settings in seconds, with getters that return milliseconds; both scale
 * modes start as Fit.
 */
package com.melrizo.player.vo;

public class StandaloneConfig {
    public int imageDuration = 30;
    /**
     * Zero by default, so getMaxDuration gives 0 until this is set.
     */
    public int maxDurationPerItem;

    public String scaleImage;
    public String scaleVideo;

    public StandaloneConfig() {
        scaleVideo = scaleImage = ScaleImageType.Fit.getName();
    }

    public long getImageDuration() {
        return imageDuration * 1000L;
    }

    public long getMaxDuration() {
        return maxDurationPerItem * 1000L;
    }
}
