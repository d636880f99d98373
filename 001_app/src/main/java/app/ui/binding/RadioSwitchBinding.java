/*
 * Finds the radio-and-switch panel's views under an inflated root and passes them to
 * RadioSwitchBaseBinding. mapBindings fills twelve slots: slot 0 is the root ConstraintLayout and
 * slots 1 to 11 come through viewIdMap. No variables are bound, so invalidateAll only marks a
 * rebind as pending, and executeBindings only clears that mark.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.melrizo.player.R;

public class RadioSwitchBinding extends RadioSwitchBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * All bits set at start means a pending rebind until executeBindings runs once.
   */
  private long dirtyFlags = -1L;

  public RadioSwitchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      // Twelve slots hold indexes 0 to 11. The highest id in viewIdMap uses 11, and the root takes
      // 0.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewIdMap));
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


  private RadioSwitchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each slot is taken by its viewIdMap number. For instance, detailText receives slot 2, which
    // the map assigns to R.id.hintText, and captionText receives slot 11, R.id.summaryText.
    super(bindingComponent, root, 0
        , (TextView) bindings[9]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[5]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[4]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[10]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[8]
        , (android.widget.RadioGroup) bindings[7]
        , (android.widget.RadioGroup) bindings[3]
        , (com.melrizo.player.util.view.RotationLayout) bindings[1]
        , (androidx.appcompat.widget.SwitchCompat) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
    // The root layout is held privately, and its tag is cleared once mapBindings has used it to
    // find the view.
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Must come after every field assignment, because it requests a rebind of this fully built
    // binding.
    invalidateAll();
  }
    static {
        includes = null;
    }

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.rotationPanel, 1);
        viewIdMap.put(R.id.hintText, 2);
        viewIdMap.put(R.id.groupB, 3);
        viewIdMap.put(R.id.optionTwo, 4);
        viewIdMap.put(R.id.optionOne, 5);
        viewIdMap.put(R.id.toggleSwitch, 6);
        viewIdMap.put(R.id.groupA, 7);
        viewIdMap.put(R.id.optionFour, 8);
        viewIdMap.put(R.id.labelText, 9);
        viewIdMap.put(R.id.optionThree, 10);
        viewIdMap.put(R.id.summaryText, 11);
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
