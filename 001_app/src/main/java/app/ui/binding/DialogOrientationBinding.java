/*
 * Data binding for an orientation-choice dialog with no variables: it finds the root layout, a
 * rotation layout, title and subtitle views, a radio group and four radio buttons, and hands all
 * but the root to RadioBinding. Executing bindings does nothing beyond clearing the dirty flag.
 */
package app.ui.binding;
import app.ui.binding.ViewIds;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;


public class DialogOrientationBinding extends RadioBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 8 come from these ids; slot 0 is the root ConstraintLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    static {
        DialogOrientationBinding.sViewsWithIds.put(ViewIds.orientationLayout, 1);
        DialogOrientationBinding.sViewsWithIds.put(ViewIds.orientationSubtitle, 2);
        DialogOrientationBinding.sViewsWithIds.put(ViewIds.orientationGroup, 3);
        DialogOrientationBinding.sViewsWithIds.put(ViewIds.orientationOptionOne, 4);
        DialogOrientationBinding.sViewsWithIds.put(ViewIds.orientationOptionFour, 5);
        DialogOrientationBinding.sViewsWithIds.put(ViewIds.orientationOptionThree, 6);
        DialogOrientationBinding.sViewsWithIds.put(ViewIds.orientationOptionTwo, 7);
        DialogOrientationBinding.sViewsWithIds.put(ViewIds.orientationTitle, 8);
    }

    public DialogOrientationBinding(DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root plus the eight mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, DialogOrientationBinding.sIncludes, DialogOrientationBinding.sViewsWithIds));
    }

    @Override  // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized(this) {
            // Marks one pending pass; executeBindings resets it to zero.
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

    private DialogOrientationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow RadioBinding's parameter order, not slot order: slot 4 is option one, 6
        // option three, 7 option two and 5 option four, matching the ids mapped above. Swapping
        // two radio-button slots still compiles but wires the wrong button to each field.
        super(bindingComponent, root, 0, (AppCompatRadioButton) bindings[4], (AppCompatRadioButton) bindings[6], (AppCompatRadioButton) bindings[7],
                (AppCompatRadioButton) bindings[5], (RadioGroup) bindings[3], (RotationLayout) bindings[1], (AppCompatTextView) bindings[8],
                (AppCompatTextView) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root is kept here because RadioBinding has no field for it; its tag is cleared once
        // mapping is done.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
