/*
 * Plain holder carrying a single status string.
 */
package com.melrizo.player.vo;

/**
 * 裝置狀態
 */

public class EsperDeviceRes {
    public String status;
}
