/*
 * Binds a layout with a single mapped view, its root FrameLayout, and no variables or observed
 * fields, so a rebind has nothing to write and only clears the pending flag. The public
 * constructor maps the view tree, passes slot 0 to the superclass, then calls invalidateAll to
 * schedule the first pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FrameBinding2 extends KioskSessionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // variables
    private long mDirtyFlags = -1L;

    public FrameBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 1 sizes the returned array, whose slot 0 holds the root view cast to
        // FrameLayout below.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private FrameBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[0]
        );
        this.frameLayout.setTag(null);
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
        // With a local field count of 0 nothing is ever registered, so there is never a change to
        // handle here.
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
    return false;
  }
}
