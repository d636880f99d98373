package com.melrizo.player.vo;

/**
 * Percentage offsets from each screen edge and a width; null means unset.
 */
public class PowerByMelriZoPosition {
    public Integer top;
    public Integer right;
    public Integer left;
    public Integer bottom;
    public Integer width;
}
