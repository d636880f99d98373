package com.melrizo.player.util.dashboardshots;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

import app.dashboard.CaptureRect;

import com.melrizo.player.util.AppLog;
import com.melrizo.player.util.view.RotationLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Captures a view's region of a window using {@link android.view.PixelCopy}
 * (Android N / API 24+), plus helpers to decode, rotate, downscale and encode
 * bitmaps.
 *
 * <p>When a {@link RotationLayout} ancestor rotates the view subtree, the
 * region is mapped back through that rotation, and {@link #unrotate} turns
 * captured bitmaps upright again.
 */
public abstract class DashboardCapture {

    public interface BitmapCallback {
        /**
         * @param fullFrame the captured region, or null on failure.
         */
        void onBitmap(Bitmap fullFrame);
    }

    private static final int THUMBNAIL_EDGE = 64;
    private static final int JPEG_QUALITY = 70;

    /** Whether PixelCopy is available (PixelCopy.request(Window, ...) is API 26+). */
    public static boolean isPixelCopySupported() {
        // PixelCopy.request with a Window argument exists only from API 26, so this compares
        // against O.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Captures {@code contentRect} (window coordinates) from {@code window}.
     * The callback runs on the main thread.
     */
    public static void capture(Window window, CaptureRect contentRect, BitmapCallback callback) {
        // The callback must be non-null. Null arguments are reported through it instead of being
        // thrown.
        if (window == null || contentRect == null) {
            callback.onBitmap(null);
            return;
        }

        Bitmap bitmap;
        try {
            // Downscale during the GPU readback so we only ever allocate the
            // size we keep; no intermediate full-resolution bitmap is created.
            int[] target = scaledSize(contentRect.width, contentRect.height, 1920);
            // A 3840x2160 region gets a 1920x1080 target, and PixelCopy scales the source rect
            // into it. A zero-sized rect gives {0, 0}, createBitmap throws, and the catch reports
            // null.
            bitmap = Bitmap.createBitmap(target[0], target[1], Bitmap.Config.ARGB_8888);
        } catch (Throwable t) {
            AppLog.log("DashboardCapture::alloc failed " + contentRect + " " + t);
            callback.onBitmap(null);
            return;
        }

        try {
            // From here the bitmap belongs to the copy request. The result arrives on the main
            // looper, and every path ends in exactly one callback.
            PixelCopy.request(
                    window,
                    new Rect(contentRect.left, contentRect.top,
                            contentRect.right(), contentRect.bottom()),
                    bitmap,
                    copyResult -> onPixelCopy(callback, bitmap, copyResult),
                    new Handler(Looper.getMainLooper()));
        } catch (Throwable t) {
            AppLog.log("DashboardCapture::request failed " + t);
            // The request never started, so nothing else holds the bitmap.
            bitmap.recycle();
            callback.onBitmap(null);
        }
    }

    /**
     * On success the receiver owns the bitmap and must recycle it. Any other result code recycles
     * it here and delivers null.
     */
    private static void onPixelCopy(BitmapCallback callback, Bitmap bitmap, int result) {
        if (result == PixelCopy.SUCCESS) {
            callback.onBitmap(bitmap);
        } else {
            bitmap.recycle();
            callback.onBitmap(null);
        }
    }

    /**
     * Resolves the capture target as a {@link CaptureRect} in absolute window
     * coordinates. Returns null when either view is null.
     */
    public static CaptureRect computeBounds(View hostView, View windowView) {
        if (hostView == null || windowView == null) {
            return null;
        }
        RotationLayout rotationLayout = findRotationLayout(hostView);
        int rotation = rotationLayout == null ? 0 : rotationLayout.getAngle();

        int[] hostLocation = new int[2];
        hostView.getLocationInWindow(hostLocation);

        // Multiples of 360, including 0 and negative ones, take the plain path. That path clips
        // the view's window rect to the window view's size.
        if (rotation % 360 == 0 || rotationLayout == null) {
            return CaptureRect.intersect(
                    hostLocation[0], hostLocation[1],
                    hostView.getWidth(), hostView.getHeight(),
                    windowView.getWidth(), windowView.getHeight());
        }

        // Take the view's rect relative to the RotationLayout, map it through
        // the inverse rotation around the layout's center, then move it back
        // into window coordinates.
        int[] rotationLocation = new int[2];
        rotationLayout.getLocationInWindow(rotationLocation);

        // The rect is in the layout's local space so that it matches the pivot at the layout's
        // center.
        RectF src = new RectF(
                hostLocation[0] - rotationLocation[0],
                hostLocation[1] - rotationLocation[1],
                hostLocation[0] - rotationLocation[0] + hostView.getWidth(),
                hostLocation[1] - rotationLocation[1] + hostView.getHeight());
        Matrix inverse = new Matrix();
        // The negative angle undoes the layout's rotation. mapRect keeps the axis-aligned bounds,
        // so at 90 degrees a 200x100 view maps to 100x200.
        inverse.setRotate(-rotation,
                rotationLayout.getWidth() / 2f, rotationLayout.getHeight() / 2f);
        inverse.mapRect(src);
        src.offset(rotationLocation[0], rotationLocation[1]);

        int left = Math.round(src.left);
        int top = Math.round(src.top);
        // Width and height are rounded on their own, so right and bottom can differ by one pixel
        // from rounding each edge.
        int width = Math.round(src.width());
        int height = Math.round(src.height());
        return CaptureRect.intersect(left, top, width, height,
                windowView.getWidth(), windowView.getHeight());
    }

    /** Walks up from {@code view} looking for a {@link RotationLayout} ancestor. */
    private static RotationLayout findRotationLayout(View view) {
        // The walk starts at the view itself, so a RotationLayout passed in directly is found. It
        // stops once a parent is not a View.
        View current = view;
        while (current != null) {
            if (current instanceof RotationLayout) {
                return (RotationLayout) current;
            }
            ViewParent parent = current.getParent();
            current = (parent instanceof View) ? (View) parent : null;
        }
        return null;
    }

    /** Exposes the discovered rotation angle (0 when not inside a RotationLayout). */
    public static int getRotation(View view) {
        RotationLayout rotationLayout = findRotationLayout(view);
        return rotationLayout == null ? 0 : rotationLayout.getAngle();
    }

    /**
     * Rotates {@code bitmap} by {@code rotationDegrees}. When a new bitmap is
     * returned the input is recycled; on failure the input is returned.
     */
    public static Bitmap unrotate(Bitmap bitmap, int rotationDegrees) {
        // These cases return the same instance untouched. Callers must not assume they got a copy.
        if (bitmap == null || bitmap.isRecycled() || rotationDegrees % 360 == 0) {
            return bitmap;
        }
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // When createBitmap hands back the input itself, it must stay alive because it is also
            // the return value.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (Throwable t) {
            AppLog.log("DashboardCapture::unrotate failed " + t);
            // On failure the input is not recycled and still belongs to the caller.
            return bitmap;
        }
    }

    /**
     * Decodes {@code jpegFile} with a power-of-two sample size chosen by
     * {@link #sampleSize}. Returns null when the file is missing or on decode
     * error.
     *
     * <p>The first pass reads only the bounds so the full-resolution bitmap is
     * never allocated.
     */
    public static Bitmap decodeScaled(File jpegFile, int maxWidth, int maxHeight) {
        if (jpegFile == null || !jpegFile.isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // In bounds mode no pixels are decoded. If the header can't be read, outWidth and
            // outHeight are negative and sampleSize falls back to 1.
            BitmapFactory.decodeFile(jpegFile.getAbsolutePath(), bounds);

            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight);
            return BitmapFactory.decodeFile(jpegFile.getAbsolutePath(), decode);
        } catch (Throwable t) {
            AppLog.log("DashboardCapture::decode failed " + t);
            return null;
        }
    }

    /**
     * Scales the size down, keeping the aspect ratio, so the longer side is at
     * most {@code maxDimension}. Returns {0, 0} for non-positive sizes.
     */
    public static int[] scaledSize(int srcWidth, int srcHeight, int maxDimension) {
        // This covers empty rects and unreadable bounds.
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new int[]{0, 0};
        }
        int longer = Math.max(srcWidth, srcHeight);
        // A non-positive maxDimension means no limit.
        if (maxDimension <= 0 || longer <= maxDimension) {
            return new int[]{srcWidth, srcHeight};
        }
        double scale = maxDimension / (double) longer;
        // Each side is kept at least 1 so extreme ratios still make a valid bitmap. For example,
        // 10000x1 at 1920 scales 1 to 0.19, which rounds to 0 and is raised to 1.
        int width = Math.max(1, (int) Math.round(srcWidth * scale));
        int height = Math.max(1, (int) Math.round(srcHeight * scale));
        return new int[]{width, height};
    }

    /** Largest power-of-two sample size that keeps both dims at least the requested size. */
    public static int sampleSize(int srcWidth, int srcHeight, int maxWidth, int maxHeight) {
        if (srcWidth <= 0 || srcHeight <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return 1;
        }
        int sample = 1;
        // The sample doubles while halving again still keeps both sides at or above the request.
        // For 4000x3000 with max 1000x700: 2 gives 2000x1500, 4 gives 1000x750, and 8 gives 500 <
        // 1000, so the result is 4.
        while ((srcHeight / (sample * 2)) >= maxHeight && (srcWidth / (sample * 2)) >= maxWidth) {
            sample *= 2;
        }
        return sample;
    }

    public static int thumbnailSize() {
        return THUMBNAIL_EDGE;
    }

    /** Returns a JPEG byte[] for {@code bitmap}, or null on failure. */
    public static byte[] toJpeg(Bitmap bitmap) {
        return encodeJpeg(bitmap, JPEG_QUALITY);
    }

    /**
     * Encodes {@code bitmap} as a JPEG byte[] at the given {@code quality}
     * (0-100). Returns null on failure.
     */
    public static byte[] encodeJpeg(Bitmap bitmap, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A false return means no complete JPEG was written, so the buffer is discarded.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
        } catch (Throwable t) {
            AppLog.log("DashboardCapture::encode failed " + t);
            return null;
        }
        byte[] bytes = out.toByteArray();
        // Empty output is reported as null, so callers check only one condition.
        return bytes.length > 0 ? bytes : null;
    }

    /**
     * Downscales {@code bitmap} to a {@link #THUMBNAIL_EDGE} square and returns
     * its ARGB pixels for {@link app.dashboard.ImageHash}, or null on failure.
     * The input bitmap is not recycled.
     */
    public static int[] toPixels(Bitmap bitmap) {
        return downscalePixels(bitmap, THUMBNAIL_EDGE);
    }

    static int[] downscalePixels(Bitmap bitmap, int edge) {
        if (bitmap == null || bitmap.isRecycled() || edge <= 0) {
            return null;
        }
        Bitmap scaled = null;
        try {
            // Aspect ratio is not kept; every input is stretched to edge x edge. 64 gives 4096
            // pixels.
            scaled = Bitmap.createScaledBitmap(bitmap, edge, edge, true);
            int[] pixels = new int[edge * edge];
            scaled.getPixels(pixels, 0, edge, 0, 0, edge, edge);
            return pixels;
        } catch (Throwable t) {
            AppLog.log("DashboardCapture::downscale failed " + t);
            return null;
        } finally {
            // createScaledBitmap may return the input when it is already edge x edge. That
            // instance belongs to the caller and is left alone.
            if (scaled != null && scaled != bitmap) {
                scaled.recycle();
            }
        }
    }
}
