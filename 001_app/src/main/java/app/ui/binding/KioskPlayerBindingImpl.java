/*
 * Binds the kiosk player layout to a KioskPlayerViewModel, keeping the loading progress bar
 * visible only while the view model's loading flag is true. Pending work is a bit set:
 * setViewModel, invalidateAll and changes of the observed flag each set a bit, requestRebind
 * schedules a pass, and executeBindings reads and clears the bits, re-reads the flag and
 * re-registers on it.
 */
package app.ui.binding;
import app.ui.binding.ViewIds;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.view.kioskplayer.KioskNavLayout;
import com.melrizo.player.view.kioskplayer.KioskPlayerViewModel;


public class KioskPlayerBindingImpl extends KioskPlayerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id fill slots 2 to 5; slots 0 and 1 are not in this map and become the
        // root ConstraintLayout and the progress bar, whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.qrLayout, 2);
        sViewsWithIds.put(ViewIds.errorLayout, 3);
        sViewsWithIds.put(ViewIds.navLayout, 4);
        sViewsWithIds.put(ViewIds.navIconView, 5);
    }

    // bit set of pending changes
    private long mDirtyFlags = -1L;

    public KioskPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                  @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6,
                sIncludes, sViewsWithIds));
    }

    private KioskPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the loading flag, registered as field 0 in executeBindings.
        super(bindingComponent, root, 1
                , (FrameLayout) bindings[3]
                , (ConstraintLayout) bindings[0]
                , (ProgressBar) bindings[1]
                , (KioskNavLayout) bindings[4]
                , (FrameLayout) bindings[2]
                , (android.widget.ImageView) bindings[5]
        );
        this.errorLayoutInclude.setTag(null);
        this.loadingMsg.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so 0x4 alone marks a full rebind; the 0x7 mask in
            // executeBindings includes it.
            mDirtyFlags = 0x4L;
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

    @Override
    public void setViewModel(@Nullable KioskPlayerViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x2 records a new view model, so the next pass re-reads loading from it and moves
            // the registration.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeViewModelLoading((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits under the lock, so a change landing during the pass sets a
        // fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean viewModelLoading = null;
        KioskPlayerViewModel viewModel = this.viewModel;
        int viewModelLoadingViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.loading;
                }
                // Called even when the view model or its flag is null, which drops the listener on
                // any previous flag, so only the current flag can mark field 0 dirty.
                updateRegistration(0, viewModelLoading);

                boolean viewModelLoadingGet = false;
                if (viewModelLoading != null) {
                    // read viewModel.loading.get()
                    viewModelLoadingGet = viewModelLoading.get();
                }
                if((dirtyFlags & 0x7L) != 0) {
                    if(viewModelLoadingGet) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }

                // read viewModel.loading.get() ? View.VISIBLE : View.GONE
                viewModelLoadingViewVISIBLEViewGONE = ((viewModelLoadingGet) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x7L) != 0) {
                this.loadingMsg.setVisibility(viewModelLoadingViewVISIBLEViewGONE);
        }
    }

    private boolean onChangeViewModelLoading(ObservableBoolean viewModelLoading, int fieldId) {
        // Only field id 0 sets the loading bit; any other id returns false, so the change is not
        // treated as handled.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variable is settable by id here; callers use setViewModel.
    return false;
  }
}
