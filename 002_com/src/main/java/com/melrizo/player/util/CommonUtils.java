package com.melrizo.player.util;

import java.util.Objects;

public class CommonUtils {

    public static boolean isDifferent(Object a, Object b) {
        return !Objects.equals(a, b);
    }

    /** Device orientation value of the server ("portrait", "portrait-flipped", "90", "270"). */
    public static boolean isPortrait(String orientation) {
        return orientation != null && (orientation.startsWith("portrait") || "90".equals(orientation) || "270".equals(orientation));
    }

    /** Screen width as the content sees it in that orientation. */
    public static int getScreenWidth(String orientation) {
        int w = DeviceInfoUtils.getScreenWidth();
        int h = DeviceInfoUtils.getScreenHeight();
        return isPortrait(orientation) ? Math.min(w, h) : Math.max(w, h);
    }

    public static int getScreenHeight(String orientation) {
        int w = DeviceInfoUtils.getScreenWidth();
        int h = DeviceInfoUtils.getScreenHeight();
        return isPortrait(orientation) ? Math.max(w, h) : Math.min(w, h);
    }
}
