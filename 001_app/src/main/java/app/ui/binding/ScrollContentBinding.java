/*
 * Binds a scrolling troubleshooting screen that nests three included bindings and shares one
 * ConnectivityViewModel with all of them. mapBindings fills seven slots, using the includes table
 * to inflate one included layout under slot 1 and two under slot 2. setViewModel stores the model
 * and sets a dirty bit. executeBindings then copies the model into each include and runs each
 * include's pending bindings in line. invalidateAll, hasPendingBindings and setLifecycleOwner all
 * act on this binding and on its three includes together.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.melrizo.player.R;
import app.connectivity.ConnectivityViewModel;

public class ScrollContentBinding extends ScrollContentBaseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final LinearLayout contentLayout;
    @Nullable
    private final TroubleshootingStatusBaseBinding topInclude;
    @Nullable
    private final app.ui.binding.TroubleshootingBinding bottomInclude;
    /* flag mapping
        flag 0 (0x1L): statusInclude
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
    private long dirtyFlags = -1L;

    public ScrollContentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root RotationLayout, 1 and 2 are layouts holding includes, 3 to 5
        // are the included bindings, and 6 is the scroll view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIdMap));
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x4 is the invalidate-all bit. executeBindings tests it together with the
            // view-model bit, so a full invalidation always re-sends the view model to the
            // includes.
            dirtyFlags = 0x4L;
        }
        // Each include is invalidated too, so a full refresh reaches nested views as well as this
        // binding's own state.
        topInclude.invalidateAll();
        bottomInclude.invalidateAll();
        statusInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The check moves on to the includes only when this binding's own flags are clear; any
        // nested pending work makes the whole tree pending.
        if (topInclude.hasPendingBindings()) {
            return true;
        }
        if (bottomInclude.hasPendingBindings()) {
            return true;
        }
        if (statusInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@NonNull LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so observers inside each include follow the same lifecycle as this
        // binding.
        topInclude.setLifecycleOwner(lifecycleOwner);
        bottomInclude.setLifecycleOwner(lifecycleOwner);
        statusInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled. The super constructor receives a count of one observed
        // field, and any other id returns false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeTopLay((StatusBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTopLay(StatusBinding TopLay, int fieldId) {
        // A field id of 0 covers a change to the whole include. It sets bit 0x1 and returns true,
        // so a rebind is requested. Any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }


    @Override
    public void setViewModel(@Nullable ConnectivityViewModel ViewModel) {
        // A null model is accepted and is later passed on to each include as null.
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        // The base requestRebind schedules executeBindings, which picks up the 0x2 bit set just
        // above.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset under the lock, so changes that arrive while bindings run
        // mark a fresh pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ConnectivityViewModel viewModel = this.mViewModel;

        // 0x6 combines the view-model bit 0x2 and the invalidate-all bit 0x4. For example, after
        // setViewModel the flags hold 0x2, and 0x2 & 0x6 is 2, so the model is pushed. A flag of
        // 0x1 alone gives 0, so the includes keep their current model.
        if ((dirtyFlags & 0x6L) != 0) {

            this.statusInclude.setViewModel(viewModel);
            this.topInclude.setViewModel(viewModel);
            this.bottomInclude.setViewModel(viewModel);
        }
        // Runs each include's pending bindings now, so nested views update in the same pass as
        // this binding.
        executeBindingsOn(topInclude);
        executeBindingsOn(bottomInclude);
        executeBindingsOn(statusInclude);
    }


    private ScrollContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 reserves local field id 0, which onFieldChange treats as the status
        // include.
        super(bindingComponent, root, 1
                , (android.widget.ScrollView) bindings[6]
                , (StatusBinding) bindings[5]
                , (com.melrizo.player.util.view.RotationLayout) bindings[0]
        );
        // Linking each include to this binding means a rebind request from the include is
        // forwarded here, not scheduled on its own.
        setContainedBinding(statusInclude);
        this.rootLayout = (ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[2];
        this.contentLayout.setTag(null);
        this.topInclude = (TroubleshootingStatusBaseBinding) bindings[3];
        setContainedBinding(topInclude);
        this.bottomInclude = (app.ui.binding.TroubleshootingBinding) bindings[4];
        setContainedBinding(bottomInclude);
        this.rotationPanel.setTag(null);
        setRootTag(root);
        // Comes after all three include fields are set, because invalidateAll calls invalidateAll
        // on each of them.
        invalidateAll();
    }
    static {
        // Seven matches the slot count in mapBindings. setIncludes names, for a parent slot, the
        // layouts inflated inside it and the slots their bindings occupy.
        includes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        includes.setIncludes( 1, new String[] {"troubleshooting_report_lay"},
                new int[] {5},
                new int[] {R.layout.troubleshooting_report_lay});
        // Slot 2, the content layout, holds two includes, whose bindings go to slots 3 and 4, the
        // top and bottom includes.
        includes.setIncludes( 2, new String[] {"troubleshooting_top_lay", "troubleshooting_bottom_lay"},
                new int[] {3, 4},
                new int[] {R.layout.troubleshooting_top_lay,
                        R.layout.troubleshooting_bottom_lay});

        viewIdMap = new SparseIntArray();
        // Only the scroll view is found by id; every other slot comes from a tag or from the
        // includes table.
        viewIdMap.put(R.id.scrollView, 6);
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
