/*
 * Holds the text, target size and colors of one QR code and renders it on demand. toBitmap encodes
 * the text with zxing at the current width and height, then passes the matrix and colors to
 * QrBitmaps.render.
 */
package qrcode;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import com.google.zxing.qrcode.QRCodeWriter;

/** QR code image of a text (QRGen's QRCode API over zxing's QRCodeWriter). */
public class QrCode {
    protected final String text;
    /**
     * Size in pixels requested from the encoder, 125 by 125 unless withPadding changes it.
     */
    protected int width = 125;
    protected int height = 125;
    protected final QRCodeWriter writer;
    private QrColors colors = new QrColors();

    protected QrCode(String text) {
        this.text = text;
        writer = new QRCodeWriter();
    }

    public static QrCode create(String text) {
        return new QrCode(text);
    }

    /**
     * Encodes again on every call, so settings changed afterwards apply to the next bitmap.
     */
    public Bitmap toBitmap() {
        try {
            return QrBitmaps.render(createMatrix(this.text), this.colors);
        } catch (WriterException e) {
            // Rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException("Failed to create QR image from text due to underlying exception", e);
        }
    }

    /**
     * The setters return this so calls can be chained before toBitmap.
     */
    public QrCode withColors(int foregroundColor, int backgroundColor) {
        this.colors = new QrColors(foregroundColor, backgroundColor);
        return this;
    }

    public QrCode withPadding(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    protected BitMatrix createMatrix(String text) throws WriterException {
        return writer.encode(text, BarcodeFormat.QR_CODE, width, height);
    }
}
