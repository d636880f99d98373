package com.melrizo.player.vo;

/**
 * Result of the corner choice: one of the four POS_ corner codes and the pixel paddings from that
 * corner, set once in the constructor.
 */
public class PowerByMelriZoPosType {
    public final int paddingX;
    public final int paddingY;
    public final int type;
    public static final int POS_TOP_LEFT = 1;
    public static final int POS_TOP_RIGHT = 2;
    public static final int POS_BOTTOM_LEFT = 3;
    public static final int POS_BOTTOM_RIGHT = 4;

    public PowerByMelriZoPosType(int type, int paddingX, int paddingY) {
        this.type = type;
        this.paddingX = paddingX;
        this.paddingY = paddingY;
    }

    @Override
    public String toString() {
        return "PowerByMelriZoPosType{" +
                "type=" + type +
                ", paddingX=" + paddingX +
                ", paddingY=" + paddingY +
                '}';
    }
}
