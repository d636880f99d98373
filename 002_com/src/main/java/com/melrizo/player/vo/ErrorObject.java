/*
 * Describes one error to display, built through static factories that set type plus only the
 * fields that type uses. isNetwork, isImage and isText classify it.
 */
package com.melrizo.player.vo;

public class ErrorObject {
    public static int TEXT_TYPE = 0;
    public static int NETWORK_TYPE = 1;
    public static int IMAGE_TYPE = 2;
    public static int ADMIN_CONNECTED_TYPE = 3;

    public int type;
    public String message;
    /**
     * Set only by createImageType, together with portraitDrawable; the other factories leave both
     * at 0.
     */
    public int drawable;
    public int portraitDrawable;
    /**
     * Set only by createAdminConnected; it stays 0 for the other types.
     */
    public int subType;  // 目前是給 admin connected 用的

    public static ErrorObject createTextType(String message) {
        ErrorObject o = new ErrorObject();
        o.type = TEXT_TYPE;
        o.message = message;

        return o;
    }

    public static ErrorObject createNetworkType() {
        ErrorObject o = new ErrorObject();
        o.type = NETWORK_TYPE;

        return o;
    }

    public static ErrorObject createImageType(int drawable, int portraitDrawable) {
        ErrorObject o = new ErrorObject();
        o.type = IMAGE_TYPE;
        o.drawable = drawable;
        o.portraitDrawable = portraitDrawable;

        return o;
    }

    public static ErrorObject createAdminConnected(int subType) {
        ErrorObject o = new ErrorObject();
        o.type = ADMIN_CONNECTED_TYPE;
        o.subType = subType;

        return o;
    }

    public boolean isNetwork() {
        return type == NETWORK_TYPE;
    }

    public boolean isImage() {
        return type == IMAGE_TYPE;
    }

    public boolean isText() {
        // Admin-connected errors also count as text here, even though createAdminConnected sets no
        // message, so message is null for them.
        return type == TEXT_TYPE || type == ADMIN_CONNECTED_TYPE;
    }
}
