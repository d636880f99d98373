/*
 * Mutable bean holding four path strings (pairing code, SD card, time zone and Wi-Fi), each with a
 * plain getter and setter, and all null until set. toString prints them in a different order than
 * they are declared, with sdcardPath last.
 */
package com.melrizo.player.vo;

public class FlashDataX96 {
    private String pairingCodePath;
    private String sdcardPath;
    private String timeZonePath;
    private String wifiPath;

    public String getPairingCodePath() {
        return pairingCodePath;
    }

    public String getSdcardPath() {
        return sdcardPath;
    }

    public String getTimeZonePath() {
        return timeZonePath;
    }

    public String getWifiPath() {
        return wifiPath;
    }

    // Setter methods
    public void setPairingCodePath(String pairingCodePath) {
        this.pairingCodePath = pairingCodePath;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }

    public void setTimeZonePath(String timeZonePath) {
        this.timeZonePath = timeZonePath;
    }

    public void setWifiPath(String wifiPath) {
        this.wifiPath = wifiPath;
    }

    @Override
    public String toString() {
        return "FlashDataX96{" +
                "pairingCodePath='" + pairingCodePath + '\'' +
                ", timeZonePath='" + timeZonePath + '\'' +
                ", wifiPath='" + wifiPath + '\'' +
                ", sdcardPath='" + sdcardPath + '\'' +
                '}';
    }
}
