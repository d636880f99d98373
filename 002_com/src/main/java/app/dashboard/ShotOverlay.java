package app.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** Screenshot overlay: full-bleed image with a small top-right label. */
public final class ShotOverlay {

    private final FrameLayout root;
    private final ImageView imageView;
    private final TextView label;

    private Bitmap bitmap;

    /**
     * Creates the overlay root with an {@link ImageView} and top-right age label (initially hidden).
     */
    public ShotOverlay(Context ctx) {
        root = new FrameLayout(ctx);
        root.setBackgroundColor(Color.BLACK);

        imageView = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        label = new TextView(ctx);
        label.setTextColor(Color.WHITE);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setBackgroundColor(Color.argb(160, 0, 0, 0));
        int pad = dp(ctx, 6);
        label.setPadding(2 * pad, pad, 2 * pad, pad);
        label.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.END;
        lp.setMargins(0, dp(ctx, 12), dp(ctx, 12), 0);
        root.addView(label, lp);
        root.setVisibility(View.GONE);
    }

    private static int dp(Context ctx, int v) {
        return Math.round(v * ctx.getResources().getDisplayMetrics().density);
    }

    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * Attaches the root into {@code host} if needed.
     */
    public void attachTo(ViewGroup host) {
        if (host == null || root.getParent() == host) {
            return;
        }
        detach();
        host.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the root from its parent, if any.
     */
    public void detach() {
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
    }

    /**
     * Returns {@code true} when a non-null, non-recycled bitmap is attached.
     */
    public boolean hasBitmap() {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Hides the overlay and age label without clearing the image.
     */
    public void hide() {
        root.setVisibility(View.GONE);
        label.setVisibility(View.GONE);
    }

    /**
     * Hides, clears image/label, recycles the bitmap, and detaches from the parent.
     */
    public void clear() {
        hide();
        imageView.setImageDrawable(null);
        recycleBitmap();
        detach();
    }

    /**
     * Makes the overlay visible on top when a bitmap is held.
     */
    public void show() {
        if (!hasBitmap()) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        root.bringToFront();
    }

    /**
     * Shows {@code bmp} with optional {@code ageLabel} text; recycles the previous bitmap.
     *
     * @return {@code true} if {@code bmp} was non-null, not recycled and accepted.
     */
    public boolean showBitmap(Bitmap bmp, String ageLabel) {
        if (bmp == null || bmp.isRecycled()) {
            return false;
        }
        recycleBitmap();
        bitmap = bmp;
        imageView.setImageBitmap(bmp);
        if (ageLabel == null) {
            label.setVisibility(View.GONE);
        } else {
            label.setText(ageLabel);
            label.setVisibility(View.VISIBLE);
        }
        root.setVisibility(View.VISIBLE);
        root.bringToFront();
        return true;
    }
}
