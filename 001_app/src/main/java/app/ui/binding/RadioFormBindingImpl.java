/*
 * Resolves the radio form views from an inflated layout and fills RadioFormBinding2 with them. No
 * variables are bound and nothing is observed, so after the first invalidateAll a binding pass
 * just clears the flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public class RadioFormBindingImpl extends RadioFormBinding2 {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  /**
   * Ten ids map to slots 1 to 10, and the root ConstraintLayout takes slot 0, so mapBindings is
   * asked for 11 slots.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();
  static {
    viewIdMap.put(AppIds.ViewIds.rotationLayout, 1);
    viewIdMap.put(AppIds.ViewIds.footerText, 2);
    viewIdMap.put(AppIds.ViewIds.radioRow, 3);
    viewIdMap.put(AppIds.ViewIds.radioGroup, 4);
    viewIdMap.put(AppIds.ViewIds.radioTwo, 5);
    viewIdMap.put(AppIds.ViewIds.radioOne, 6);
    viewIdMap.put(AppIds.ViewIds.optionInputField, 7);
    viewIdMap.put(AppIds.ViewIds.contentContainer, 8);
    viewIdMap.put(AppIds.ViewIds.titleText, 9);
    viewIdMap.put(AppIds.ViewIds.subtitleText, 10);
  }
  // views
  private final ConstraintLayout rootLayout;
  // runtime variable tracking
  private long dirtyFlags = -1L;
  public RadioFormBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includes, viewIdMap));
  }
  private RadioFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are reordered to the constructor's parameter order. For example, slot 8
    // (contentContainer) becomes optionsContainer and slot 7 (optionInputField) becomes
    // inputField.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[8]
        , (AppCompatEditText) bindings[7]
        , (AppCompatRadioButton) bindings[6]
        , (AppCompatRadioButton) bindings[5]
        , (LinearLayout) bindings[3]
        , (RadioGroup) bindings[4]
        , (RotationLayout) bindings[1]
        , (AppCompatTextView) bindings[9]
        , (AppCompatTextView) bindings[10]
        , (AppCompatTextView) bindings[2]
        );
    // initialize root layout
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // setRootTag ties the root view to this binding after the root's own tag is cleared.
    setRootTag(root);
    // bindings
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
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
      // Clearing the flags is the whole pass; hasPendingBindings then returns false until
      // invalidateAll runs again.
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts no variable by id.
    return false;
  }
}
