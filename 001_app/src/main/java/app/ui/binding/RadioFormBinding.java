/*
 * Finds the radio form's views under an inflated root and fills RadioFormBaseBinding with them.
 * mapBindings collects seventeen slots: slot 0 is the root ConstraintLayout and slots 1 to 16 come
 * from the ids in viewIdMap. The private constructor casts each slot to its field. No variables
 * are bound, so dirtyFlags only tracks whether a requested rebind has run, and executeBindings
 * simply resets it to zero.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.melrizo.player.R;

public class RadioFormBinding extends RadioFormBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Starts with every bit set, so the binding counts as pending until the first executeBindings.
   */
  private long dirtyFlags = -1L;

  public RadioFormBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      // The count of 17 must exceed the largest slot in viewIdMap, which is 16.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includes, viewIdMap));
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
      this.dirtyFlags = 0;
    }
  }


  private RadioFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's order, while slots follow viewIdMap. For example,
    // subtitleText takes slot 16, which the map gives to R.id.summaryText, and hintText takes slot
    // 2, which is R.id.hintText.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[10]
        , (androidx.appcompat.widget.AppCompatEditText) bindings[8]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[7]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[6]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[13]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[14]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[4]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[5]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[15]
        , (android.widget.RadioGroup) bindings[12]
        , (android.widget.RadioGroup) bindings[3]
        , (com.melrizo.player.util.view.RotationLayout) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
    // The root layout is kept privately rather than exposed through the base class. Its tag, used
    // to locate it in mapBindings, is cleared here.
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Called only after all fields are assigned. It sets the dirty bit and schedules
    // executeBindings through requestRebind.
    invalidateAll();
  }
    static {
        includes = null;
    }

    /**
     * Slot 0 is absent from the map because it belongs to the root found by its tag.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.rotationPanel, 1);
        viewIdMap.put(R.id.hintText, 2);
        viewIdMap.put(R.id.radioGroupB, 3);
        viewIdMap.put(R.id.radioOption4, 4);
        viewIdMap.put(R.id.radioOption5, 5);
        viewIdMap.put(R.id.radioOption1, 6);
        viewIdMap.put(R.id.secondLayout, 7);
        viewIdMap.put(R.id.editText, 8);
        viewIdMap.put(R.id.titleText, 9);
        viewIdMap.put(R.id.actionButton, 10);
        viewIdMap.put(R.id.firstLayout, 11);
        viewIdMap.put(R.id.radioGroupA, 12);
        viewIdMap.put(R.id.radioOption2, 13);
        viewIdMap.put(R.id.radioOption3, 14);
        viewIdMap.put(R.id.radioOption6, 15);
        viewIdMap.put(R.id.summaryText, 16);
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
