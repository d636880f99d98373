/*
 * Resolves the form views from an inflated layout and fills FormInputBinding with them. It binds
 * no variables and observes nothing, so a binding pass only clears the pending flag set by
 * invalidateAll.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.melrizo.player.util.view.RotationLayout;

public class FormInputBindingImpl extends FormInputBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  /**
   * Seven view ids map to slots 1 to 7, and slot 0 is the root ConstraintLayout, for an array of
   * eight.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();
  static {
    viewIdMap.put(AppIds.ViewIds.rotationLayout, 1);
    viewIdMap.put(AppIds.ViewIds.footerText, 2);
    viewIdMap.put(AppIds.ViewIds.inputLayout, 3);
    viewIdMap.put(AppIds.ViewIds.inputField, 4);
    viewIdMap.put(AppIds.ViewIds.contentContainer, 5);
    viewIdMap.put(AppIds.ViewIds.titleText, 6);
    viewIdMap.put(AppIds.ViewIds.subtitleText, 7);
  }
  // views
  private final ConstraintLayout rootLayout;
  // runtime variable tracking
  private long dirtyFlags = -1L;
  public FormInputBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIdMap));
  }
  private FormInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed slots, which matches onFieldChange never reporting a change.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[5]
        , (TextInputLayout) bindings[3]
        , (AppCompatEditText) bindings[4]
        , (RotationLayout) bindings[1]
        , (AppCompatTextView) bindings[6]
        , (AppCompatTextView) bindings[7]
        , (AppCompatTextView) bindings[2]
        );
    // initialize root layout
    this.rootLayout = (ConstraintLayout) bindings[0];
    // The root's tag is cleared after mapping, and setRootTag then links the root view to this
    // binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // bindings
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x1 only marks that a pass is due; executeBindings reads no bits.
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No expressions are bound, so clearing the flags is all a pass does, and hasPendingBindings
      // then turns false.
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts no variable by id.
    return false;
  }
}
