/*
 * Places a branding image over the screen: getOpacity maps the 0-100 setting to a 0-1 alpha,
 * getPosType picks a corner and turns percentage offsets into pixel paddings, and getWidth sizes
 * it as a percentage of screen width. Screen size and orientation come from CommonUtils.
 */
package com.melrizo.player.vo;

import com.melrizo.player.util.CommonUtils;

public class PowerByMelriZo {
    public String fileURL;
    public Integer opacity;
    public PowerByMelriZoPosition position;

    /**
     * Null opacity means fully opaque: null gives 1.0, 50 gives 0.5.
     */
    public float getOpacity() {
        float alpha = opacity != null ? opacity : 100f;
        return alpha / 100f;
    }

    /**
     * Top wins over bottom and left over right; a top offset with no horizontal side falls back to
     * the bottom-right type yet keeps the top value as its vertical offset. With no top or bottom
     * it uses bottom-right at 1% across and 1.5% down.
     */
    public PowerByMelriZoPosType getPosType(String orientation) {
        int type;
        float scaleX;
        float scaleY;
        if (position != null  && position.top != null) {
            scaleY = position.top;
            if (position.left != null) {
                type = PowerByMelriZoPosType.POS_TOP_LEFT;

                scaleX = position.left;
            } else if (position.right != null){
                type = PowerByMelriZoPosType.POS_TOP_RIGHT;
                scaleX = position.right;
            } else {
                type = PowerByMelriZoPosType.POS_BOTTOM_RIGHT;
                scaleX = 1f;
            }

        } else if (position != null  && position.bottom != null){
            scaleY = position.bottom;
            if (position.left != null) {
                type = PowerByMelriZoPosType.POS_BOTTOM_LEFT;
                scaleX = position.left;

            } else if (position.right != null){
                type = PowerByMelriZoPosType.POS_BOTTOM_RIGHT;
                scaleX = position.right;
            } else {
                type = PowerByMelriZoPosType.POS_BOTTOM_RIGHT;
                scaleX = 1f;
            }
        } else {
            scaleX = 1f;
            scaleY = 1.5f;
            type = PowerByMelriZoPosType.POS_BOTTOM_RIGHT;
        }
        int paddingX = getPaddingX(orientation, scaleX, scaleY);
        int paddingY = getPaddingY(orientation, scaleX, scaleY);
        return new PowerByMelriZoPosType(type, paddingX, paddingY);
    }

    /**
     * In portrait the horizontal padding takes the vertical offset and the other way round;
     * landscape width 1920 with scaleX 1 gives round(19.2) = 19 px.
     */
    private int getPaddingX(String orientation, float scaleX, float scaleY) {
        float i = CommonUtils.isPortrait(orientation) ? scaleY : scaleX;
        return Math.round((float) CommonUtils.getScreenWidth(orientation) * i / 100f);
    }

    /**
     * Mirror of getPaddingX: uses scaleY in landscape and scaleX in portrait, as a percentage of
     * screen height.
     */
    public int getPaddingY(String orientation, float scaleX, float scaleY) {
        float i = !CommonUtils.isPortrait(orientation) ? scaleY : scaleX;
        return Math.round((float) CommonUtils.getScreenHeight(orientation) * i / 100f);
    }

    /**
     * Defaults to 15% of screen width, e.g. 1920 px gives 288 px.
     */
    public int getWidth(String orientation) {
        float width = position != null && position.width != null ? (float) position.width : 15f;
        return Math.round((float) CommonUtils.getScreenWidth(orientation) * width / 100f);
    }
}
