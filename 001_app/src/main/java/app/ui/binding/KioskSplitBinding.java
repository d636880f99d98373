/*
 * Binds a FrameLayout root that contains a SplitScreenView and a KioskView, with no variables or
 * observed fields. The id table routes splitScreen to slot 1 and kioskView to slot 2, and
 * mapBindings returns three slots. The constructor passes the two views to KioskSplitBindingBase,
 * keeps the root privately and schedules a first pass that only clears the dirty flag.
 */
package app.ui.binding;
import app.ui.binding.ViewIds;


import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.view.main.KioskView;
import com.melrizo.player.view.splitscreen.SplitScreenView;

public class KioskSplitBinding extends KioskSplitBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.splitScreen, 1);
        sViewsWithIds.put(ViewIds.kioskView, 2);
    }

    // views
    @NonNull
    private final FrameLayout root;

    // variables
    private long mDirtyFlags = -1L;

    public KioskSplitBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private KioskSplitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes kioskView before splitScreen, so slot 2 comes first here; the casts rely
        // on this order matching the id table.
        super(bindingComponent, root, 0
                , (KioskView) bindings[2]
                , (SplitScreenView) bindings[1]
        );
        this.root = (FrameLayout) bindings[0];
        // The root is kept only so its tag can be cleared, and no binding writes to it.
        this.root.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    // region -- lifecycle

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value reports pending bindings until executeBindings resets it to 0.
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
    return false;
  }
}
