/*
 * Drives the visibility of a status report layout from two ObservableBoolean fields of a
 * ConnectivityViewModel: timeoutReached shows or hides the whole root, and standardLayout shows
 * the label or makes it invisible. Dirty bits are 1 for a timeoutReached change, 2 for a
 * standardLayout change, 4 for a new view model and 8 for invalidateAll; executeBindings updates
 * only the parts whose bits are set.
 */
package app.ui.binding;
import app.ui.binding.ViewIds;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.connectivity.ConnectivityViewModel;
import util.ViewUtils;

public class TroubleshootingReportLayBinding extends StatusBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 to 4 are found by id; slot 0 is the root and slot 1, the label, is found by its
     * binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    static {
        TroubleshootingReportLayBinding.sViewsWithIds.put(ViewIds.reportContent, 2);
        TroubleshootingReportLayBinding.sViewsWithIds.put(ViewIds.reportSecondaryText, 3);
        TroubleshootingReportLayBinding.sViewsWithIds.put(ViewIds.reportPrimaryText, 4);
    }

    public TroubleshootingReportLayBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: root, label, content, secondary text and primary text.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, TroubleshootingReportLayBinding.sIncludes, TroubleshootingReportLayBinding.sViewsWithIds));
    }

    @Override  // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized(this) {
            // 8 is the full-refresh bit, which both masks in executeBindings include.
            this.dirtyFlags = 8L;
        }
        this.requestRebind();
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if(localFieldId == 0) {
            return this.onEnabledChanged(((ObservableBoolean)object), fieldId);
        }
        // Local field 0 is timeoutReached and 1 is standardLayout, as registered in
        // executeBindings; any other id is ignored.
        return localFieldId == 1 ? this.onShowChanged(((ObservableBoolean)object), fieldId) : false;
    }

    private boolean onEnabledChanged(ObservableBoolean observableBoolean, int fieldId) {
        // Only the whole-object change, property id 0, marks the field dirty.
        if(fieldId != 0) {
            return false;
        }
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    private boolean onShowChanged(ObservableBoolean observableBoolean, int fieldId) {
        if(fieldId != 0) {
            return false;
        }
        synchronized(this) {
            this.dirtyFlags |= 2L;
        }
        return true;
    }

    @Override  // app.ui.binding.StatusBinding
    public void setViewModel(ConnectivityViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            this.dirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long flags;
        synchronized(this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ConnectivityViewModel currentViewModel = this.viewModel;
        boolean firstVisible = false;
        int labelVisibility = 0;
        if((flags & 15L) != 0L) {
            // 13 is bits 1, 4 and 8: a timeoutReached change, a new view model or a full refresh.
            // Example: a standardLayout change alone (bit 2) skips this block.
            if((flags & 13L) != 0L) {
                ObservableBoolean firstObservable = currentViewModel == null ? null : currentViewModel.timeoutReached;
                this.updateRegistration(0, firstObservable);
                // A missing view model or field counts as false, so the root is hidden.
                firstVisible = firstObservable == null ? false : firstObservable.get();
            }
            // 14 is bits 2, 4 and 8, the standardLayout counterpart.
            if((flags & 14L) != 0L) {
                ObservableBoolean secondObservable = currentViewModel == null ? null : currentViewModel.standardLayout;
                this.updateRegistration(1, secondObservable);
                // A missing view model or field counts as false, leaving the label invisible.
                boolean secondVisible = secondObservable == null ? false : secondObservable.get();
                flags |= secondVisible ? 32L : 16L;
                // 4 is View.INVISIBLE
                labelVisibility = secondVisible ? 0 : 4;
            }
        }
        if((flags & 13L) != 0L) {
            ViewUtils.setVisible(this.rootLayout, firstVisible);
        }
        if((flags & 14L) != 0L) {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            this.labelView.setVisibility(labelVisibility);
        }
    }

    @Override  // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    private TroubleshootingReportLayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go primary (slot 4), secondary (slot 3), label (slot 1), content (slot 2),
        // matching StatusBinding's parameter order.
        super(bindingComponent, root, 2, (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[3], (TextView) bindings[1], (LinearLayout) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The label and root are the views found without an id mapping, so only their tags are
        // cleared.
        this.labelView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
