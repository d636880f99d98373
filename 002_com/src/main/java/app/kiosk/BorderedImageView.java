/*
 * Image view that pads itself evenly over a fixed background and can draw an image inside a
 * transparent oval ring, with the ring and the image stacked as two layers.
 */
package app.kiosk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import androidx.appcompat.widget.AppCompatImageView;

import app.di3.IconRes;

public class BorderedImageView extends AppCompatImageView {

  public BorderedImageView(Context context, int padding) {
    super(context);
    applyPadding(padding);
  }

  private void applyPadding(int padding) {
    setPadding(padding, padding, padding, padding);
    setBackgroundResource(IconRes.icon_background);
  }

  /**
   * Layer 0 is the ring and layer 1 the image. borderPadding insets only the image, so 8 leaves an
   * 8-pixel gap on each side inside the ring, whose stroke is strokeWidth pixels wide.
   */
  public void setBorderDrawable(int drawable, int borderColor, int strokeWidth, int borderPadding) {
    Drawable drawableResource = getContext().getDrawable(drawable);
    GradientDrawable  borderDrawable = new GradientDrawable();
    borderDrawable.setShape(GradientDrawable.OVAL);
    borderDrawable.setColor(Color.TRANSPARENT);
    borderDrawable.setStroke(strokeWidth, borderColor);

    Drawable[] drawables = {borderDrawable, drawableResource};
    LayerDrawable layerDrawable = new LayerDrawable(drawables);
    layerDrawable.setLayerInset(
            1,
            borderPadding,
            borderPadding,
            borderPadding,
            borderPadding
    );
    setImageDrawable(layerDrawable);
  }
}
