package com.melrizo.player.util;

import com.melrizo.player.vo.Size;

/** Display checks of the slide loaders. */
public class DisplayUtils {

    /** Content of that size is portrait on the screen turned by the rotation setting (0/90/180/270). */
    public static boolean isPortrait(int rotation, Size size) {
        boolean portrait = size != null && size.height > size.width;
        return (rotation == 90 || rotation == 270) != portrait;
    }

    public static Size getDisplaySize() {
        return DeviceInfoUtils.getScreenSize();
    }

    public static boolean isDifferent(String a, String b) {
        return CommonUtils.isDifferent(a, b);
    }

    public static String getSerialNo() {
        return DeviceInfoUtils.getSerialNo();
    }
}
