/*
 * Immutable pair of foreground and background colors used when rendering QR bitmaps, black on
 * white by default.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

public class QrColors {
    private final int foregroundColor;
    private final int backgroundColor;

    public QrColors() {
        this(Color.BLACK, Color.WHITE);
    }

    /**
     * Always ARGB_8888, which keeps a full alpha channel for each color.
     */
    Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public QrColors(int foregroundColor, int backgroundColor) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
    }
}
