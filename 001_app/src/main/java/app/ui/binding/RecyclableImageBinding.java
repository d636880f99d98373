/*
 * Exposes an ImageViewRecyclable and a RotationLayout to callers. The concrete binding supplies
 * both at construction, taking the RotationLayout from the root slot.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.ImageViewRecyclable;
import com.melrizo.player.util.view.RotationLayout;

public abstract class RecyclableImageBinding extends ViewDataBinding {
  public final ImageViewRecyclable image;

  public final RotationLayout rotationLayout;

  protected RecyclableImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageViewRecyclable image, RotationLayout rotationLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.rotationLayout = rotationLayout;
  }
}
