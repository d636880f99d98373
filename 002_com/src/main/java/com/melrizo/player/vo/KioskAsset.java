/*
 * Holds kiosk settings on top of MeteorSource: URL, timeout, preload, touch-icon look and
 * placement, and returned URL. clear resets every kiosk field except isPrivateMode, while copy
 * takes every field, including isPrivateMode. isKioskChange compares a subset of fields against
 * another instance. getBlinkingRate and getKioskTouchScreenIconId derive effective values through
 * a floor and a fallback.
 */
package com.melrizo.player.vo;

import android.text.TextUtils;

import java.io.Serializable;

public class KioskAsset extends MeteorSource implements Serializable {

    /**
     * Fixed amount added on top of every rate that getBlinkingRate returns.
     */
    public static final int BLINK_ANI = 500;

    public String kioskPlayBackType;
    public String kioskUrl;
    public int kioskTimeout;
    public boolean kioskPreloadUrl;
    public boolean kioskShowTouchIcon;
    public String kioskTouchScreenIcon;
    public int kioskTouchScreenIconSize;
    public String kioskTouchIconLocation;
    public int kioskTouchScreenBlinkingRate;
    public String kioskTouchScreenIconDefault;
    public String returnedUrl;
    public String kioskBucket;
    public int viewWidth;
    public int viewHeight;
    public NavigationConfig navigationConfig;

    //這筆資料不會被 clear() 清掉
    public boolean isPrivateMode;

    /**
     * Treats null and empty as equal. Examples: "" vs null gives false, "a" vs "" gives true, "a"
     * vs "b" gives true, "a" vs "a" gives false.
     */
    private boolean isTextChange(String str1, String str2) {
        return (TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2))
                       || (!TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2))
                       || (!TextUtils.isEmpty(str1) && !str1.equals(str2));
    }

    public void clear() {
        kioskPlayBackType = null;
        kioskUrl = null;
        kioskTimeout = 0;
        kioskPreloadUrl = false;
        kioskShowTouchIcon = false;
        kioskTouchScreenIcon = null;
        kioskTouchScreenIconSize = 0;
        kioskTouchIconLocation = null;
        kioskTouchScreenBlinkingRate = 0;
        kioskTouchScreenIconDefault = null;
        returnedUrl = null;
        kioskBucket = null;
        viewWidth = 0;
        viewHeight = 0;
        navigationConfig = null;
    }

    /**
     * Assigns field by field, so navigationConfig ends up as the same object the source holds. A
     * null argument throws NullPointerException.
     */
    public void copy(KioskAsset kioskAsset) {
        kioskPlayBackType = kioskAsset.kioskPlayBackType;
        kioskUrl = kioskAsset.kioskUrl;
        kioskTimeout = kioskAsset.kioskTimeout;
        kioskPreloadUrl = kioskAsset.kioskPreloadUrl;
        kioskShowTouchIcon = kioskAsset.kioskShowTouchIcon;
        kioskTouchScreenIcon = kioskAsset.kioskTouchScreenIcon;
        kioskTouchScreenIconSize = kioskAsset.kioskTouchScreenIconSize;
        kioskTouchIconLocation = kioskAsset.kioskTouchIconLocation;
        kioskTouchScreenBlinkingRate = kioskAsset.kioskTouchScreenBlinkingRate;
        kioskTouchScreenIconDefault = kioskAsset.kioskTouchScreenIconDefault;
        returnedUrl = kioskAsset.returnedUrl;
        kioskBucket = kioskAsset.kioskBucket;
        viewWidth = kioskAsset.viewWidth;
        viewHeight = kioskAsset.viewHeight;
        navigationConfig = kioskAsset.navigationConfig;
        isPrivateMode = kioskAsset.isPrivateMode;
    }

    public int getBlinkingRate() {
        // Rates below 1000 are raised to 1000 before BLINK_ANI is added. Examples: 0 gives 1500,
        // 800 gives 1500, 2000 gives 2500.
        int blinkRate = (kioskTouchScreenBlinkingRate < 1000) ? 1000 : kioskTouchScreenBlinkingRate;
        return blinkRate + BLINK_ANI;
    }

    public String getKioskTouchScreenIconId() {
        // The custom icon wins when it is non-empty; otherwise the default is returned, which may
        // itself be null or empty.
        if (!TextUtils.isEmpty(kioskTouchScreenIcon)) {
            return kioskTouchScreenIcon;
        } else {
            return kioskTouchScreenIconDefault;
        }
    }

    public boolean isHaveKiosk() {
        return !TextUtils.isEmpty(kioskUrl);
    }

    /**
     * Checks only the URL, timeout, preload, show-icon flag, icon, size, location, blink rate and
     * returned URL. A change only in playback type, default icon, bucket, view size,
     * navigationConfig or isPrivateMode reports false. compareAsset must not be null.
     */
    public boolean isKioskChange(KioskAsset compareAsset) {
        boolean isUrlChanged = isTextChange(kioskUrl, compareAsset.kioskUrl);
        boolean isTimeUpdate = kioskTimeout != compareAsset.kioskTimeout;
        boolean isPreLoadUpdate = kioskPreloadUrl != compareAsset.kioskPreloadUrl;
        boolean isShowTouchIcon = kioskShowTouchIcon != compareAsset.kioskShowTouchIcon;
        boolean isTouchIconUpdate = isTextChange(kioskTouchScreenIcon, compareAsset.kioskTouchScreenIcon);
        boolean isTouchIconSizeUpdate = kioskTouchScreenIconSize != compareAsset.kioskTouchScreenIconSize;
        boolean isTouchIconLocationUpdate = isTextChange(kioskTouchIconLocation, compareAsset.kioskTouchIconLocation);
        boolean isTouchIconRateUpdate =
                kioskTouchScreenBlinkingRate != compareAsset.kioskTouchScreenBlinkingRate;
        boolean isReturnedUpdate = isTextChange(returnedUrl, compareAsset.returnedUrl);
        return isUrlChanged || isTimeUpdate || isPreLoadUpdate || isShowTouchIcon
                       || isTouchIconUpdate || isTouchIconSizeUpdate || isTouchIconLocationUpdate
                       || isTouchIconRateUpdate || isReturnedUpdate;
    }

    /**
     * Leaves out bucket, view size, navigationConfig and isPrivateMode.
     */
    @Override
    public String toString() {
        return "KioskAsset{" +
                       "kioskPlayBackType='" + kioskPlayBackType + '\'' +
                       ", kioskUrl='" + kioskUrl + '\'' +
                       ", kioskTimeout=" + kioskTimeout +
                       ", kioskPreloadUrl=" + kioskPreloadUrl +
                       ", kioskShowTouchIcon=" + kioskShowTouchIcon +
                       ", kioskTouchScreenIcon='" + kioskTouchScreenIcon + '\'' +
                       ", kioskTouchScreenIconSize=" + kioskTouchScreenIconSize +
                       ", kioskTouchIconLocation='" + kioskTouchIconLocation + '\'' +
                       ", kioskTouchScreenBlinkingRate=" + kioskTouchScreenBlinkingRate +
                       ", kioskTouchScreenIconDefault='" + kioskTouchScreenIconDefault + '\'' +
                       ", returnedUrl='" + returnedUrl + '\'' +
                       '}';
    }
}
