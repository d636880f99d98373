/*
 * Binds a ConstraintLayout root that wraps a RotationLayout with a group of three radio buttons
 * and three labels, without variables or observed fields. The static table maps eight view ids to
 * slots 1 to 8, and mapBindings returns nine slots with the root at 0. The constructor hands eight
 * of them to RotationRadioBindingBase, keeps the root privately and schedules a first pass that
 * only clears the dirty flag.
 */
package app.ui.binding;
import app.ui.binding.ViewIds;


import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public class RotationRadioBinding extends RotationRadioBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the bindings indexes used in the constructor; a mismatch
        // binds the wrong view or fails a cast.
        sViewsWithIds.put(ViewIds.rotationLayout, 1);
        sViewsWithIds.put(ViewIds.titleLabel, 2);
        sViewsWithIds.put(ViewIds.optionsGroup, 3);
        sViewsWithIds.put(ViewIds.radioSuperwide, 4);
        sViewsWithIds.put(ViewIds.radioElement, 5);
        sViewsWithIds.put(ViewIds.radioGooglePhoto, 6);
        sViewsWithIds.put(ViewIds.messageLabel, 7);
        sViewsWithIds.put(ViewIds.reconnectLabel, 8);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    // variables
    private long mDirtyFlags = -1L;

    public RotationRadioBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private RotationRadioBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order differs from the slot order: the buttons from slots 4, 5 and 6, then the
        // group from 3 and the rotation layout from 1. labelGooglePhoto comes from messageLabel in
        // slot 7, labelReconnect from slot 8, and labelElement from titleLabel in slot 2.
        super(bindingComponent, root, 0
                , (AppCompatRadioButton) bindings[4]
                , (AppCompatRadioButton) bindings[5]
                , (AppCompatRadioButton) bindings[6]
                , (RadioGroup) bindings[3]
                , (RotationLayout) bindings[1]
                , (AppCompatTextView) bindings[7]
                , (AppCompatTextView) bindings[8]
                , (AppCompatTextView) bindings[2]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root is kept only so its tag can be cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    // region -- lifecycle

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero flag makes hasPendingBindings true until a pass zeroes it.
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
