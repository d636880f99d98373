/*
 * Binds a layout whose root is itself the RotationLayout: mapBindings puts the root in slot 0 and
 * the image, found by its id, in slot 1. No expressions or variables exist, so the binding cycle
 * only sets one dirty bit at construction and clears it on the first pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.ImageViewRecyclable;
import com.melrizo.player.util.view.RotationLayout;

public class RecyclableImageBindingImpl extends RecyclableImageBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Only the image needs an id entry. The root always takes slot 0, which is why two slots are
    // requested below.
    sViewsWithIds.put(com.melrizo.player.R.id.image, 1);
  }

  // state
  private long mDirtyFlags = -1L;

  public RecyclableImageBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private RecyclableImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageViewRecyclable) bindings[1]
        , (RotationLayout) bindings[0]
        );
    // The root is the RotationLayout, so this clears the root's own tag before setRootTag attaches
    // this binding to it.
    this.rotationLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
