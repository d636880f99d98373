/*
 * Binds a troubleshooting status block that shows or hides its root layout according to the view
 * model's running flag, and that nests two included bindings. mapBindings fills three slots, using
 * the includes table to inflate two layouts inside the root. setViewModel stores the model and
 * sets bit 0x8. executeBindings then rereads the running ObservableBoolean, registers to observe
 * it, sets the layout's visibility and copies the model into both includes. Changes reported by
 * the observed flag or by the includes arrive through onFieldChange, which sets their own dirty
 * bits.
 */
package app.ui.binding;
import app.binding.BindingAdapters;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.LifecycleOwner;

import com.melrizo.player.R;
import app.connectivity.ConnectivityViewModel;

public class TroubleshootingStatusBinding extends TroubleshootingStatusBaseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    @NonNull
    private final LinearLayout statusLayout;
    /* flag mapping
        flag 0 (0x1L): checkingLay
        flag 1 (0x2L): viewModel.running
        flag 2 (0x4L): networkInfoLay
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
    private long dirtyFlags = -1L;

    public TroubleshootingStatusBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: slot 0 is the root LinearLayout, and slots 1 and 2 are the two included
        // bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is the invalidate-all bit, and it appears in both masks that executeBindings
            // tests, so every view and include is refreshed.
            dirtyFlags = 0x10L;
        }
        // Invalidates the includes as well, since executeBindings only pushes the model to them
        // and runs their own pending bindings.
        checkingLay.invalidateAll();
        networkInfoLay.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The includes are asked only when this binding's own flags are zero.
        if (checkingLay.hasPendingBindings()) {
            return true;
        }
        if (networkInfoLay.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@NonNull LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        checkingLay.setLifecycleOwner(lifecycleOwner);
        networkInfoLay.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 to 2 match the observed-field count of 3 passed to the super constructor. Id 1 is
        // the running flag, registered in executeBindings, and ids 0 and 2 are the includes.
        switch (localFieldId) {
            case 0 :
                return onChangeCheckingLay((app.ui.binding.ImageHeaderBinding) object, fieldId);
            case 1 :
                return onChangeViewModelLoading((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeNetworkInfoLay((ViewModelBindingBase) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCheckingLay(app.ui.binding.ImageHeaderBinding CheckingLay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Called when the observed running flag changes. It sets bit 0x2, which executeBindings uses
     * to reread the flag and update the visibility.
     */
    private boolean onChangeViewModelLoading(ObservableBoolean ViewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNetworkInfoLay(ViewModelBindingBase NetworkInfoLay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ConnectivityViewModel ViewModel) {
        // Stored in the base field viewModel, which executeBindings reads; a null value is
        // allowed.
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are taken and reset under the lock, so a change arriving while bindings run
            // schedules another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Both default to empty, so a null model or null flag leads to false being passed to
        // setVisible.
        androidx.databinding.ObservableBoolean viewModelLoading = null;
        boolean viewModelLoadingGet = false;
        ConnectivityViewModel viewModel = this.viewModel;

        // 0x1a is 0x10 | 0x8 | 0x2: a full invalidation, a new model, or a change to the running
        // flag. For example, if running flips, only 0x2 is set, and 0x2 & 0x1a gives 2, so the
        // flag is read again.
        if ((dirtyFlags & 0x1aL) != 0) {


                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.running;
                }
                // Registers the current flag under local field id 1, so its changes call
                // onChangeViewModelLoading. Passing null when there is no model releases any
                // earlier registration.
                updateRegistration(1, viewModelLoading);


                if (viewModelLoading != null) {
                    // read viewModel.loading.get()
                    viewModelLoadingGet = viewModelLoading.get();
                }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // Uses the same mask as the read above, so visibility is set only when the value was
            // freshly read.
            BindingAdapters.setVisible(this.statusLayout, viewModelLoadingGet);
        }
        // 0x18 covers the invalidate-all bit and the model bit but not 0x2. A change in the
        // running flag alone, for example, does not re-send the model to the includes. Bits 0x1
        // and 0x4 fall outside both masks and lead only to the nested executeBindingsOn calls
        // below.
        if ((dirtyFlags & 0x18L) != 0) {

            this.checkingLay.setViewModel(viewModel);
            this.networkInfoLay.setViewModel(viewModel);
        }
        // Runs each include's pending bindings in the same pass, after they have received the
        // model.
        executeBindingsOn(checkingLay);
        executeBindingsOn(networkInfoLay);
    }


    private TroubleshootingStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (app.ui.binding.ImageHeaderBinding) bindings[1]
            , (ViewModelBindingBase) bindings[2]
            );
        this.statusLayout = (LinearLayout) bindings[0];
        this.statusLayout.setTag(null);
        // Linking the includes makes their rebind requests go through this binding.
        setContainedBinding(checkingLay);
        setContainedBinding(networkInfoLay);
        setRootTag(root);
        // Must follow the include assignments, because invalidateAll calls invalidateAll on both
        // includes.
        invalidateAll();
    }
    static {
        // Slot 0, the root layout, receives two included layouts, whose bindings take slots 1 and
        // 2.
        includes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        includes.setIncludes(0, new String[] {"troubleshooting_checking_lay", "troubleshooting_network_info_lay"},
                new int[] {1, 2},
                new int[] {R.layout.troubleshooting_checking_lay,
                        R.layout.troubleshooting_network_info_lay});

        // With no id map, all three slots come from the root's tag and the includes table.
        viewIdMap = null;
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
