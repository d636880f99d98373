/*
 * Data binding for a message dialog that binds no variables or expressions: it locates a root
 * rotation layout plus title and subtitle views, and its dirty flag only lets the framework see
 * one pending pass after construction.
 */
package app.ui.binding;
import app.ui.binding.ViewIds;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;


public class DialogMessageBinding extends RotationBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array that mapBindings fills; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1L;

    static {
        DialogMessageBinding.sViewsWithIds.put(ViewIds.messageTitle, 1);
        DialogMessageBinding.sViewsWithIds.put(ViewIds.messageSubtitle, 2);
    }

    public DialogMessageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, DialogMessageBinding.sIncludes, DialogMessageBinding.sViewsWithIds));
    }

    @Override  // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized(this) {
            // Setting the single bit makes hasPendingBindings report true until executeBindings
            // clears it.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override  // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    private DialogMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 and 2 follow the id mapping above: title, then subtitle.
        super(bindingComponent, root, 0, (RotationLayout) bindings[0], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[2]);
        this.rotationLayout.setTag(null);
        this.setRootTag(root);
        // Runs last so the first binding pass sees every field assigned.
        this.invalidateAll();
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variables are declared, so every variable id is rejected.
    return false;
  }
}
