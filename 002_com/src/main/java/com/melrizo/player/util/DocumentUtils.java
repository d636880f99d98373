package com.melrizo.player.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import app.cache.PageCache;

import java.io.File;
import java.io.IOException;

/** Renders the pages of a PDF document to bitmaps (android.graphics.pdf.PdfRenderer), screen-sized. */
public class DocumentUtils {
    private final ParcelFileDescriptor descriptor;
    private final PdfRenderer renderer;

    public DocumentUtils(Context context, PageCache pageCache, String path) throws IOException {
        descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        renderer = new PdfRenderer(descriptor);
    }

    public int getPageCount() {
        return renderer.getPageCount();
    }

    /** The page scaled to fit the screen, on white; null when it can't be rendered. */
    public Bitmap renderPage(int index) {
        try (PdfRenderer.Page page = renderer.openPage(index)) {
            float scale = Math.min((float) Resources.getSystem().getDisplayMetrics().widthPixels / page.getWidth(),
                    (float) Resources.getSystem().getDisplayMetrics().heightPixels / page.getHeight());
            int w = Math.max(1, Math.round(page.getWidth() * scale));
            int h = Math.max(1, Math.round(page.getHeight() * scale));
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void close() {
        try {
            renderer.close();
            descriptor.close();
        } catch (Exception ignored) {
        }
    }

    /** Page count of a PDF file; 0 when it is not one. */
    public static int countPages(File file) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer r = new PdfRenderer(fd)) {
            return r.getPageCount();
        } catch (Exception e) {
            return 0;
        }
    }
}
