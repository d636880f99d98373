/*
 * Finds the root ConstraintLayout and six id-marked views in the inflated form and hands the six
 * to EditFormBinding. The layout binds no expressions or variables, so the dirty-flag cycle only
 * schedules one pass after construction, and executeBindings merely clears the pending bit.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public class EditFormBindingImpl extends EditFormBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, so the
   * six ids take slots 1 to 6, and the constructor casts by the same numbers; for example,
   * editText sits at slot 3 and container at slot 4.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(com.melrizo.player.R.id.rotationLayout, 1);
    sViewsWithIds.put(com.melrizo.player.R.id.textC, 2);
    sViewsWithIds.put(com.melrizo.player.R.id.editText, 3);
    sViewsWithIds.put(com.melrizo.player.R.id.container, 4);
    sViewsWithIds.put(com.melrizo.player.R.id.textA, 5);
    sViewsWithIds.put(com.melrizo.player.R.id.textB, 6);
  }

  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  // state
  private long mDirtyFlags = -1L;

  public EditFormBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Seven slots cover the root plus the six ids registered in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private EditFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[4]
        , (AppCompatEditText) bindings[3]
        , (RotationLayout) bindings[1]
        , (AppCompatTextView) bindings[5]
        , (AppCompatTextView) bindings[6]
        , (AppCompatTextView) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets bit 0x1 and requests a rebind, so a binding pass is scheduled after construction.
    // hasPendingBindings reports true until that pass clears the bit.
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
