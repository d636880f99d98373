/*
 * Converts a zxing bit matrix into an Android bitmap, painting set modules in the foreground color
 * and clear ones in the background color.
 */
package qrcode;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;

public abstract class QrBitmaps {

    private static final QrColors defaultColors = new QrColors();

    /**
     * Render a bit matrix as a bitmap.
     *
     * @return Bitmap image of the QR Code
     */
    public static Bitmap render(BitMatrix matrix, QrColors colors) {
        final int foregroundColor = colors.getForegroundColor();
        final int backgroundColor = colors.getBackgroundColor();

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are stored row by row, so (x, y) sits at y * width + x; in a 3-wide matrix, (1,
        // 2) is index 7.
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                boolean value = matrix.get(x, y);
                pixels[offset + x] = value ? foregroundColor : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, colors.getBitmapConfig());
        // The stride equals the width because rows are packed without gaps.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
