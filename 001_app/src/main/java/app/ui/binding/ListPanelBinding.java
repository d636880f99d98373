/*
 * Finds the list panel's views under an inflated root and hands them to ListPanelBaseBinding. The
 * public constructor asks mapBindings to gather ten views into an array, placing views that have
 * ids through viewIdMap. The private constructor then casts each slot into the matching base
 * field. No variables or observables are bound, so dirtyFlags only records whether a rebind is
 * outstanding, and executeBindings just clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.melrizo.player.R;

public class ListPanelBinding extends ListPanelBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;

  /**
   * Starts with every bit set, so hasPendingBindings reports true until executeBindings first
   * runs.
   */
  private long dirtyFlags = -1L;

  public ListPanelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      // The array holds slots 0 to 9. Slot 0 has no viewIdMap entry, so mapBindings must fill it
      // from the root view's tag rather than from an id.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewIdMap));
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


  private ListPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot numbers follow viewIdMap, not field order. For example, titleText takes slot 5, which
    // the map assigns to R.id.panelTitleText, and rotationPanel takes slot 0, the root.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[6]
        , (android.view.View) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (android.widget.LinearLayout) bindings[4]
        , (com.melrizo.player.util.view.RotationLayout) bindings[0]
        , (android.widget.ListView) bindings[8]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[3]
        );
    // The root's tag was only needed to locate it during mapBindings. It is cleared before
    // setRootTag ties the root to this binding.
    this.rotationPanel.setTag(null);
    setRootTag(root);
    // Runs last, so every field is already assigned when a rebind is requested.
    invalidateAll();
  }
    static {
        includes = null;
    }

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.hintText, 1);
        viewIdMap.put(R.id.headerLayout, 2);
        viewIdMap.put(R.id.enabledCheckBox, 3);
        viewIdMap.put(R.id.footerLayout, 4);
        viewIdMap.put(R.id.panelTitleText, 5);
        viewIdMap.put(R.id.bodyLayout, 6);
        viewIdMap.put(R.id.dividerView, 7);
        viewIdMap.put(R.id.itemList, 8);
        viewIdMap.put(R.id.summaryText, 9);
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
