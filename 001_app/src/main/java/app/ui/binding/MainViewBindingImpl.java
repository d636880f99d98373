/*
 * Binds the main screen to a MainViewModel and drives four nested bindings: the error binding held
 * in mboundView0 and three included layouts reached through contentLayout, headerView and
 * footerView. executeBindings decides visibility from the view model's showQRFlag, isPaired,
 * kioskV2Flag and errorObject, plus a boolean resource read only on full invalidation, then passes
 * the view model down and runs each child's pending bindings in the same pass. invalidateAll,
 * hasPendingBindings and setLifecycleOwner all fan out to the four children, so they stay in step
 * with this binding.
 */
package app.ui.binding;
import app.ui.binding.LayoutIds;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.melrizo.player.view.main.AericastWebView;
import com.melrizo.player.view.main.MainViewModel;
import com.melrizo.player.vo.ErrorObject;

import res.BoolIds;

public class MainViewBindingImpl extends MainContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 includes the error layout into bindings[7]; slot 2 includes three layouts into
        // bindings[4], [5] and [6], which is why mapBindings is given 8 slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[]{"content_error_lay"}, new int[]{7}, new int[]{LayoutIds.content_error_lay});
        sIncludes.setIncludes(2, new String[]{"content_qr_code", "content_qr_code_portrait", "content_pair_code_paired"}, new int[]{4, 5, 6}, new int[]{LayoutIds.content_qr_code, LayoutIds.content_qr_code_portrait, LayoutIds.content_pair_code_paired});
        sViewsWithIds = null;
    }
    @NonNull
    private final AbstractErrorBinding mboundView0;
    @NonNull
    private final FrameLayout mboundView1;
    @NonNull
    private final FrameLayout mboundView2;
    @NonNull
    private final FrameLayout mboundView3;

    // bit set of pending changes
    private long mDirtyFlags = -1L;

    public MainViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
                               @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8,
                sIncludes, sViewsWithIds));
    }

    private MainViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven local field ids, 0 to 6, matching the cases in onFieldChange; slots 4, 5 and 6 are
        // the included layouts, cast to the types the base class expects.
        super(bindingComponent, root, 7
                , (AericastWebView) bindings[3]
                , (AutofitTextBinding) bindings[6]
                , (ImageTextBinding) bindings[4]
                , (MainBindingBase) bindings[5]
        );
        webView.setTag(null);
        // Marks the child bindings as contained, so changes inside them request a rebind through
        // this binding.
        setContainedBinding(contentLayout);
        setContainedBinding(headerView);
        setContainedBinding(footerView);

        // Slot numbers and mboundView suffixes differ: slot 0 is mboundView1, slot 1 mboundView2,
        // slot 2 mboundView3, and slot 7 the error binding mboundView0.
        this.mboundView1 = (FrameLayout) bindings[0];
        this.mboundView1.setTag(null);
        this.mboundView0 = (AbstractErrorBinding) bindings[7];
        setContainedBinding(this.mboundView0);
        this.mboundView2 = (FrameLayout) bindings[1];
        this.mboundView2.setTag(null);
        this.mboundView3 = (FrameLayout) bindings[2];
        this.mboundView3.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The full-rebind bit 0x100 replaces all others; every mask tested in executeBindings
            // contains it, so each expression and the resource reads run again.
            mDirtyFlags = 0x100L;
        }
        // Invalidates the four children as well, so a full rebind here also recomputes everything
        // they bind.
        headerView.invalidateAll();
        footerView.invalidateAll();
        contentLayout.invalidateAll();
        this.mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any child counts as pending here, because executeBindings runs the
        // children's bindings.
        if (headerView.hasPendingBindings()) {
            return true;
        }
        if (footerView.hasPendingBindings()) {
            return true;
        }
        if (contentLayout.hasPendingBindings()) {
            return true;
        }
        if (this.mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable MainViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x80 marks a new view model; it is part of every view-model mask (0x186, 0x190,
            // 0x1c0, 0x180), so all fields are re-read and the children receive the new model.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner owner) {
        // Forwarded to each child so all four use the same owner as this binding.
        super.setLifecycleOwner(owner);
        headerView.setLifecycleOwner(owner);
        footerView.setLifecycleOwner(owner);
        contentLayout.setLifecycleOwner(owner);
        this.mboundView0.setLifecycleOwner(owner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each local field id sets one dirty bit: 1 sets 0x2 for showQRFlag, 2 sets 0x4 for
        // isPaired, 4 sets 0x10 for kioskV2Flag and 6 sets 0x40 for errorObject, as registered in
        // executeBindings; ids 0, 3 and 5 set 0x1, 0x8 and 0x20.
        switch (localFieldId) {
        case 0 :
            return onChangeQrBinding((MainBindingBase) object, fieldId);
        case 1 :
            return onChangeLoadingFlag((ObservableBoolean) object, fieldId);
        case 2 :
            return onChangeQrFlag((ObservableBoolean) object, fieldId);
        case 3 :
            return onChangeTextBinding((AutofitTextBinding) object, fieldId);
        case 4 :
            return onChangePairedFlag((ObservableBoolean) object, fieldId);
        case 5 :
            return onChangeImageBinding((ImageTextBinding) object, fieldId);
        case 6 :
            return onChangeErrorField((ObservableField<ErrorObject>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeQrBinding(MainBindingBase QrBinding, int fieldId) {
        // In each handler only field id 0 sets the bit; any other id returns false.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingFlag(ObservableBoolean LoadingFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeQrFlag(ObservableBoolean QrFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTextBinding(AutofitTextBinding TextBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePairedFlag(ObservableBoolean PairedFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeImageBinding(ImageTextBinding ImageBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeErrorField(ObservableField<ErrorObject> ErrorField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen in one locked step, so bits set during this pass are kept for
        // the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainViewModel viewModel = this.viewModel;

        ObservableBoolean showQRFlag = null;
        ObservableField<ErrorObject> errorObject = null;
        ErrorObject errorValue = null;
        int errorBoxVisibleSet = 0;
        int errorFrameVisibileyyyy = 0;
        ObservableBoolean paired = null;
        boolean errorObjectNotNull = false;
        ObservableBoolean showQR = null;
        boolean _paired = false;
        boolean showError = false;
        boolean showQRFlagGet = false;
        int errorBoxVisibleyyyy = 0;

        if ((dirtyFlags & 0x100L) != 0) {
            // The boolean resource is read only on full invalidation, as no observable tracks it.
            boolean webViewShown = webView.getResources().getBoolean(BoolIds.bWebViewAericast);
            boolean pairingFrameHidden = this.mboundView3.getResources().getBoolean(BoolIds.bWebViewAericast);
            if ((dirtyFlags & 0x100L) != 0) {
                dirtyFlags |= webViewShown ? 0x1000L : 0x800L;
            }
            if ((dirtyFlags & 0x100L) != 0) {
                dirtyFlags |= pairingFrameHidden ? 0x100000L : 0x80000L;
            }
        }

        // 0x1d6 is the union of the three masks below; each block re-reads only the field whose
        // own bit, the view-model bit or the full-rebind bit is set.
        if ((dirtyFlags & 0x1d6L) != 0) {
            if ((dirtyFlags & 0x186L) != 0) {

                if (viewModel != null) {
                    // read viewModel.showQRFlag
                    showQRFlag = viewModel.showQRFlag;
                }
                // Re-registering on each pass moves the listener to the current view model's flag,
                // or removes it when there is none.
                updateRegistration(1, showQRFlag);

                if (showQRFlag != null) {
                    // read viewModel.showQRFlag.get()
                    showQRFlagGet = showQRFlag.get();
                }
                if((dirtyFlags & 0x186L) != 0) {
                    // 0x40000 or 0x20000 records which way the flag went; 0x20000 gates the
                    // isPaired read below, giving a short-circuit OR.
                    if(showQRFlagGet) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                if (viewModel != null) {
                    // read viewModel.kioskV2Flag
                    showQR = viewModel.kioskV2Flag;
                }
                updateRegistration(4, showQR);

                if (showQR != null) {
                    // read viewModel.kioskV2Flag.get()
                    _paired = showQR.get();
                }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.error
                    errorObject = viewModel.errorObject;
                }
                updateRegistration(6, errorObject);

                if (errorObject != null) {
                    // read viewModel.error.get()
                    errorValue = errorObject.get();
                }
                // Example: an error present makes the error binding VISIBLE and mboundView2 GONE;
                // no error, or no view model, reverses both.
                errorObjectNotNull = errorValue != null;
                if((dirtyFlags & 0x1c0L) != 0) {
                    if(errorObjectNotNull) {
                            dirtyFlags |= 0x14000L;
                    }
                    else {
                            dirtyFlags |= 0xA000L;
                    }
                }

                // read viewModel.error.get() != null ? View.VISIBLE : View.GONE
                errorBoxVisibleSet = ((errorObjectNotNull) ? (View.VISIBLE) : (View.GONE));
                // read viewModel.error.get() == null ? View.VISIBLE : View.GONE
                errorFrameVisibileyyyy = ((errorObjectNotNull) ? (View.GONE) : (View.VISIBLE));
            }
        }
        // isPaired is read and registered only when showQRFlag was false, because a true flag
        // already decides the result.
        if ((dirtyFlags & 0x20000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.pairedFlag
                    paired = viewModel.isPaired;
                }
                updateRegistration(2, paired);

                if (paired != null) {
                    // read viewModel.pairedFlag.get()
                    showError = paired.get();
                }
        }
        if ((dirtyFlags & 0x186L) != 0) {

                // Example: showQRFlag true gives true without reading isPaired; false with
                // isPaired true gives true; both false gives false, so mboundView1 becomes GONE.
                if (showQRFlagGet || showError) {
                        showError = true;
                }

                if((dirtyFlags & 0x186L) != 0) {
                    if(showError) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                // read showQRFlag.get() || pairedFlag.get() ? View.VISIBLE : View.GONE
                errorBoxVisibleyyyy = ((showError) ? (View.VISIBLE) : (View.GONE));
        }

        if ((dirtyFlags & 0x100L) != 0) {
            // The web view and mboundView3 take opposite visibility from the same resource, so one
            // is VISIBLE and the other GONE.
            webView.setVisibility(webView.getResources().getBoolean(BoolIds.bWebViewAericast) ? View.VISIBLE : View.GONE);
            this.mboundView3.setVisibility(this.mboundView3.getResources().getBoolean(BoolIds.bWebViewAericast) ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x180L) != 0) {
                // Children get the view model only when it is replaced or on a full rebind.
                contentLayout.setViewModel(viewModel);
                headerView.setViewModel(viewModel);
                footerView.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x186L) != 0) {
                // mboundView1 depends on showQRFlag or isPaired, which is why isPaired's bit 0x4
                // is in this mask.
                this.mboundView1.setVisibility(errorBoxVisibleyyyy);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
                // The error value is passed to the error binding even when null; the visibility of
                // its root and of mboundView2 follows it.
                this.mboundView0.setError(errorValue);
                this.mboundView0.getRoot().setVisibility(errorBoxVisibleSet);
                this.mboundView2.setVisibility(errorFrameVisibileyyyy);
        }
        if ((dirtyFlags & 0x190L) != 0) {
                // The kioskV2Flag value is passed to the error binding's setLoading.
                this.mboundView0.setLoading(_paired);
        }
        // Runs the children's pending bindings now, after they received the view model above, so
        // they update in this same pass.
        ViewDataBinding.executeBindingsOn(headerView);
        ViewDataBinding.executeBindingsOn(footerView);
        ViewDataBinding.executeBindingsOn(contentLayout);
        ViewDataBinding.executeBindingsOn(this.mboundView0);
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Every variable id is rejected; the view model goes through setViewModel.
    return false;
  }
}
