/*
 * Binds a layout rooted at a RotationLayout that holds a RadioGroup and two text views, with no
 * variables or observed fields, so executeBindings only clears the dirty flag. The id table places
 * titleLabel, radioGroup and messageLabel in slots 1 to 3, and mapBindings returns four slots with
 * the root at 0. The constructor passes them to RadioRotationBindingBase in its parameter order.
 */
package app.ui.binding;
import app.ui.binding.ViewIds;


import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public class RadioRotationBinding extends RadioRotationBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.titleLabel, 1);
        sViewsWithIds.put(ViewIds.radioGroup, 2);
        sViewsWithIds.put(ViewIds.messageLabel, 3);
    }

    // variables
    private long mDirtyFlags = -1L;

    public RadioRotationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RadioRotationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered for the base: 2 radioGroup, 0 rotationLayout, 3 labelPlayback (found
        // by messageLabel) and 1 labelPair (found by titleLabel).
        super(bindingComponent, root, 0
                , (RadioGroup) bindings[2]
                , (RotationLayout) bindings[0]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[1]
        );
        // Only the root's tag is cleared, and it is reached through the base field rather than a
        // private one.
        this.rotationLayout.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    // region -- lifecycle

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // endregion

    // region -- observable fields

    @Override
    protected boolean onFieldChange(int index, Object obj, int id) {
        return false;
    }

    // endregion

    // region -- MVVM

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // endregion

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Every id is rejected, so no variable can be set on this binding.
    return false;
  }
}
