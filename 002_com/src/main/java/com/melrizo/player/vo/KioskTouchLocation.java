package com.melrizo.player.vo;

import android.graphics.Point;

import java.util.Random;

/** Places the kiosk touch icon. */
public class KioskTouchLocation {
    private static final Random RANDOM = new Random();

    /** A random top-left position that keeps an icon of iconSize inside a view of width x height. */
    public static Point getRandom(int iconSize, int width, int height) {
        int x = width > iconSize ? RANDOM.nextInt(width - iconSize) : 0;
        int y = height > iconSize ? RANDOM.nextInt(height - iconSize) : 0;
        return new Point(x, y);
    }
}
