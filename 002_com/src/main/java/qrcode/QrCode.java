package qrcode;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;

import net.glxn.qrgen.core.exception.QRGenerationException;

import qrcore.QrCodeBase;
import qrwriter.QrMatrixWriter;

public class QrCode extends QrCodeBase {
    protected final String text;
    private QrColors colors = new QrColors();

    protected QrCode(String text) {
        super();
        this.text = text;
        writer = new QrMatrixWriter();
    }

    public static QrCode create(String text) {
        return new QrCode(text);
    }

    public Bitmap toBitmap() {
        try {
            return QrBitmaps.render(super.createMatrix(this.text), this.colors);
        } catch (WriterException e) {
            throw new QRGenerationException("Failed to create QR image from text due to underlying exception", e);
        }
    }

    public QrCode withColors(int foregroundColor, int backgroundColor) {
        this.colors = new QrColors(foregroundColor, backgroundColor);
        return this;
    }

    public QrCode withPadding(int width, int height) {
        super.width = width;
        super.height = height;
        return this;
    }
}
