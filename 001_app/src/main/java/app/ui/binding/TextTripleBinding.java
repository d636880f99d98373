/*
 * Finds a rotating panel and three text views under an inflated root and stores them in
 * TextTripleBaseBinding. mapBindings fills four slots: slot 0 is the root, and slots 1 to 3 are
 * placed through viewIdMap. Nothing is bound to data, so dirtyFlags only marks whether a rebind is
 * pending.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.melrizo.player.R;

public class TextTripleBinding extends TextTripleBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;

  /**
   * Every bit set at start keeps hasPendingBindings true until executeBindings first clears it.
   */
  private long dirtyFlags = -1L;

  public TextTripleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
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


  private TextTripleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are not in field order. firstText comes from slot 2, which the map assigns to
    // R.id.firstText, and secondText comes from slot 1.
    super(bindingComponent, root, 0
        , (com.melrizo.player.util.view.RotationLayout) bindings[0]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        );
    this.rotationPanel.setTag(null);
    setRootTag(root);
    // Requested last, once every field and tag is in place.
    invalidateAll();
  }
    static {
        includes = null;
    }

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.secondText, 1);
        viewIdMap.put(R.id.firstText, 2);
        viewIdMap.put(R.id.thirdText, 3);
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
