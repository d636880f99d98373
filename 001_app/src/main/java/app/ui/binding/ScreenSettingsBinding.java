/*
 * Finds the views of a settings screen and passes them, cast to their types, to
 * ScreenSettingsBaseBinding. mapBindings gathers fifteen slots: views with ids are placed through
 * viewIdMap, and slot 0 is left for the root, found by its tag. No variables or observables are
 * bound, so dirtyFlags only marks whether a rebind is pending, and executeBindings clears it
 * without touching any view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.melrizo.player.R;

public class ScreenSettingsBinding extends ScreenSettingsBaseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;

    /**
     * Starts with every bit set, so the screen reports pending bindings until the first
     * executeBindings.
     */
    private long dirtyFlags = -1L;

    public ScreenSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots cover index 0 for the root plus indexes 1 to 14 from viewIdMap.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, viewIdMap));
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


    private ScreenSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order. The first is the layout in slot
        // 13 (R.id.listLayout), and the seventh is the RotationLayout in slot 0, the root. Three
        // spinners follow in slots 8, 9 and 10.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[7]
            , (android.widget.ListView) bindings[12]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (com.melrizo.player.util.view.RotationLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[8]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[9]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatButton) bindings[11]
            );
        this.rootView.setTag(null);
        setRootTag(root);
        // Runs after construction is complete, setting the dirty bit and asking for a rebind.
        invalidateAll();
    }
    static {
        includes = null;
    }

        /**
         * Maps each view id to its slot, 1 to 14. A duplicate id would overwrite its earlier slot
         * number.
         */
        private static final SparseIntArray viewIdMap = new SparseIntArray();
        static {
            viewIdMap.put(R.id.topLayout, 1);
            viewIdMap.put(R.id.topButton, 2);
            viewIdMap.put(R.id.topText, 3);
            viewIdMap.put(R.id.inputLayout, 4);
            viewIdMap.put(R.id.inputButton, 5);
            viewIdMap.put(R.id.inputLabel, 6);
            viewIdMap.put(R.id.inputEdit, 7);
            viewIdMap.put(R.id.firstSpinner, 8);
            viewIdMap.put(R.id.secondSpinner, 9);
            viewIdMap.put(R.id.thirdSpinner, 10);
            viewIdMap.put(R.id.bottomButton, 11);
            viewIdMap.put(R.id.settingsList, 12);
            viewIdMap.put(R.id.listLayout, 13);
            viewIdMap.put(R.id.summaryText, 14);
        }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
