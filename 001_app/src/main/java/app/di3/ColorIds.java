/*
 * Collects color-related int ids in two groups: public non-final fields set from literal values,
 * and final fields copied from the generated R.color class when the class initializes. Any code
 * can reassign the literal group at run time, while each final field keeps the value of the R
 * entry it names.
 */
package app.di3;

import com.melrizo.player.R;

public abstract class ColorIds {
    /**
     * These literal ids are not tied to R, so a change to the resource set leaves them as written
     * unless they are edited by hand.
     */
    public static int colorA = 0x7f060022;

    public static int colorB = 0x7f060039;

    public static int colorC = 0x7f06003e;

    public static int colorD = 0x7f060081;

    public static int colorE = 0x7f06032e;

    public static int colorF = 0x7f06032f;

    public static int colorG = 0x7f060330;

    public static int colorH = 0x7f060331;

    public static int colorI = 0x7f060332;

    public static int colorJ = 0x7f060333;

    public static int colorK = 0x7f060334;

    public static int colorL = 0x7f060335;

    public static int colorM = 0x7f060336;

    public static int colorN = 0x7f060346;

    public static int colorO = 0x7f060347;

    public static int colorP = 0x7f060348;

    public static int colorQ = 0x7f06034b;

    public static int colorR = 0x7f06034c;

    public static int colorS = 0x7f06034d;

    public static int colorT = 0x7f06034e;

    public static int colorU = 0x7f06034f;

    public static int colorV = 0x7f060351;

    public static int colorW = 0x7f060352;

    public static int colorX = 0x7f060353;

    public static int colorY = 0x7f060354;

    public static int colorZ = 0x7f060355;

    public static int colorAA = 0x7f060356;

    /**
     * Each final field takes the same value as the R.color entry of the same name, so the two can
     * be used interchangeably in resource lookups.
     */
    public static final int gradeA = R.color.gradeA;
    public static final int gradeD = R.color.gradeD;
    public static final int gradeDefault = R.color.gradeDefault;
    public static final int gradeE = R.color.gradeE;
    public static final int gradeF = R.color.gradeF;
    public static final int gradeI = R.color.gradeI;
    public static final int gradeV = R.color.gradeV;
    public static final int gradeW = R.color.gradeW;
    public static final int header_background = R.color.header_background;
    public static final int text_admin_connected = R.color.text_admin_connected;
    public static final int text_default = R.color.text_default;
    public static final int text_error = R.color.text_error;
    public static final int text_highlight = R.color.text_highlight;
    public static final int text_notice = R.color.text_notice;
}
