/*
 * Finds the three text views by id and takes the RotationLayout as the root. The binding cycle
 * then only clears its dirty bit, since the layout binds no expressions or variables.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public class RotationTextBindingImpl extends RotationTextBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The slots follow this map, not the field names. rotationTextB takes slot 1 and rotationTextA
    // takes slot 2, so the constructor passes bindings[2] as textA and bindings[1] as textB.
    sViewsWithIds.put(com.melrizo.player.R.id.rotationTextB, 1);
    sViewsWithIds.put(com.melrizo.player.R.id.rotationTextA, 2);
    sViewsWithIds.put(com.melrizo.player.R.id.rotationTextC, 3);
  }

  // state
  private long mDirtyFlags = -1L;

  public RotationTextBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private RotationTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RotationLayout) bindings[0]
        , (AppCompatTextView) bindings[2]
        , (AppCompatTextView) bindings[1]
        , (AppCompatTextView) bindings[3]
        );
    // The root is the RotationLayout in slot 0, so its tag is cleared here just before setRootTag.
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
