/*
 * Concrete binding for a ConstraintLayout panel with no binding expressions. Its constructor finds
 * seven views once, keeps the root and passes the other six to PanelBinding. From then on it
 * tracks only a dirty flag, set by invalidateAll and cleared by executeBindings, so
 * hasPendingBindings can answer the library. Nothing is observed, and setVariable rejects every
 * id.
 */
package app.ui.binding;

import app.ui.binding.AppIds;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


public class PanelSimpleBinding extends PanelBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Maps each view id to its slot in the mapBindings array. Slot 0 is the root layout, so the
     * six ids take slots 1 to 6.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static {
        VIEWS_WITH_IDS.put(AppIds.ViewIds.rotationLayout, 1);
        VIEWS_WITH_IDS.put(AppIds.ViewIds.labelThree, 2);
        VIEWS_WITH_IDS.put(AppIds.ViewIds.nameEdit, 3);
        VIEWS_WITH_IDS.put(AppIds.ViewIds.container, 4);
        VIEWS_WITH_IDS.put(AppIds.ViewIds.labelOne, 5);
        VIEWS_WITH_IDS.put(AppIds.ViewIds.labelTwo, 6);
    }
    // views
    @androidx.annotation.NonNull
    private final ConstraintLayout rootLayout;

    /**
     * -1 sets every bit, so a pass is reported as pending until executeBindings first runs.
     */
    private long mDirtyFlags = -1;

    public PanelSimpleBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 7 slots: the root plus the six mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, INCLUDES, VIEWS_WITH_IDS));
    }
    private PanelSimpleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Cast indices follow VIEWS_WITH_IDS; for example, nameEdit is slot 3 and labelThree is
        // slot 2. A mismatch hands the wrong view to a field.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (com.melrizo.player.util.view.RotationLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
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
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
