/*
 * Gathers drawable-related int ids as public non-final fields holding literal values and as final
 * fields copied from the generated R.drawable class. Any code can overwrite the literal fields at
 * run time; the final fields cannot be changed after the class initializes.
 */
package app.di3;

import com.melrizo.player.R;

public abstract class DrawableIds {
    /**
     * The double-letter fields come first, although their values are higher than those of
     * drawableA through drawableZ, so source order says nothing about value order.
     */
    public static int drawableAA = 0x7f0801de;

    public static int drawableBB = 0x7f0801e7;

    public static int drawableCC = 0x7f0801e8;

    public static int drawableDD = 0x7f080250;

    public static int drawableEE = 0x7f080254;

    public static int drawableFF = 0x7f080258;

    public static int drawableGG = 0x7f080259;

    public static int drawableHH = 0x7f08025c;

    public static int drawableA = 0x7f08007e;

    public static int drawableB = 0x7f0800fc;

    public static int drawableC = 0x7f080100;

    public static int drawableD = 0x7f08010d;

    public static int drawableE = 0x7f080111;

    public static int drawableF = 0x7f0801c5;

    public static int drawableG = 0x7f0801c6;

    public static int drawableH = 0x7f0801c7;

    public static int drawableI = 0x7f0801c8;

    public static int drawableJ = 0x7f0801c9;

    public static int drawableK = 0x7f0801ca;

    public static int drawableL = 0x7f0801cb;

    public static int drawableM = 0x7f0801cc;

    public static int drawableN = 0x7f0801cd;

    public static int drawableO = 0x7f0801ce;

    public static int drawableP = 0x7f0801cf;

    public static int drawableQ = 0x7f0801d0;

    public static int drawableR = 0x7f0801d1;

    public static int drawableS = 0x7f0801d2;

    public static int drawableT = 0x7f0801d3;

    public static int drawableU = 0x7f0801d4;

    public static int drawableV = 0x7f0801d5;

    /**
     * No field holds the value between drawableV and drawableW, so the single-letter run is not
     * contiguous.
     */
    public static int drawableW = 0x7f0801d7;

    public static int drawableX = 0x7f0801d8;

    public static int drawableY = 0x7f0801d9;

    public static int drawableZ = 0x7f0801da;

    /**
     * Each final field equals the R.drawable entry it names; PLACEHOLDER_ICON and
     * PLACEHOLDER_IMAGE keep their upper-case R names, so lookups must use exactly that spelling.
     */
    public static final int PLACEHOLDER_ICON = R.drawable.PLACEHOLDER_ICON;
    public static final int PLACEHOLDER_IMAGE = R.drawable.PLACEHOLDER_IMAGE;
    public static final int buttonBackground = R.drawable.buttonBackground;
    public static final int ic_admin_mode = R.drawable.ic_admin_mode;
    public static final int ic_background_play = R.drawable.ic_background_play;
    public static final int ic_clear = R.drawable.ic_clear;
    public static final int ic_game_mode = R.drawable.ic_game_mode;
    public static final int ic_last_update = R.drawable.ic_last_update;
    public static final int ic_network = R.drawable.ic_network;
    public static final int ic_no_wifi = R.drawable.ic_no_wifi;
    /**
     * ic_pause and ic_play are R entries distinct from iconPause and iconPlay, so the two pairs
     * may reference different images.
     */
    public static final int ic_pause = R.drawable.ic_pause;
    public static final int ic_play = R.drawable.ic_play;
    public static final int ic_wifi = R.drawable.ic_wifi;
    public static final int iconNext = R.drawable.iconNext;
    public static final int iconPause = R.drawable.iconPause;
    public static final int iconPlay = R.drawable.iconPlay;
    public static final int iconPrevious = R.drawable.iconPrevious;
    public static final int icon_background = R.drawable.icon_background;
    public static final int no_connection_image = R.drawable.no_connection_image;
    public static final int no_connection_image_text = R.drawable.no_connection_image_text;
}
