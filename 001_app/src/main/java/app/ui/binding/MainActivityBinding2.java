/*
 * Binds the main screen's view model onto an eleven-view layout that includes a nested content
 * binding. Three observables on the view model (volume, showContent, showOfflineWarning) and the
 * view model itself set dirty bits. executeBindings then sets a frame's alpha and two views'
 * visibility, hands the view model to the nested binding, and runs that binding's pending work at
 * the end of the same pass. Invalidation, pending-work checks and the lifecycle owner are all
 * forwarded to the nested binding so both stay in step.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.R;

public class MainActivityBinding2 extends MainActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eleven views in total; view 1 contains the included content_pair_code layout, whose
        // binding lands at index 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1,
            new String[] {"content_pair_code"},
            new int[] {5},
            new int[] {R.layout.content_pair_code});
        // Views referenced by id without expressions, mapped to indices 6 to 10, after indices 0
        // to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.frame_layout, 6);
        sViewsWithIds.put(R.id.drawer_layout, 7);
        sViewsWithIds.put(R.id.powered_by_view, 8);
        sViewsWithIds.put(R.id.graphic_overlay, 9);
        sViewsWithIds.put(R.id.list_view, 10);
    }
    /**
     * Dirty bits: 0x1 volume, 0x2 showContent, 0x4 nested binding, 0x8 showOfflineWarning, 0x20
     * view model replaced, 0x40 full invalidation; starts with all bits set.
     */
    private long mDirtyFlags = -1L;
    public MainActivityBinding2(DataBindingComponent dc, View root) {
        this(dc, root, MainActivityBinding2.mapBindings(dc, root, 11, sIncludes, sViewsWithIds));
    }
    /**
     * Reached through slot 2; only fieldId 0 sets the bit, and other ids return false.
     */
    private boolean onChangeIncludedLayout(MainContentBinding IncludedLayout, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeModelAlpha(ObservableFloat ModelAlpha, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeModelVisibility(ObservableBoolean ModelVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeModelMenuOpen(ObservableBoolean ModelMenuOpen, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x40 is set here, and every expression mask in executeBindings includes it,
                // so a full pass recomputes all of them.
                mDirtyFlags = 0x40L;
        }
        // The nested binding keeps its own dirty flags, so it is invalidated separately here.
        downloadingStatus.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending for this one, because this
        // binding's pass is what runs it.
        if (downloadingStatus.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 volume, 1 showContent, 3
        // showOfflineWarning; slot 2 is the nested binding.
        switch (localFieldId) {
            case 0 :
                return onChangeModelAlpha((ObservableFloat) object, fieldId);
            case 1 :
                return onChangeModelMenuOpen((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeIncludedLayout((MainContentBinding) object, fieldId);
            case 3 :
                return onChangeModelVisibility((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passed on so the nested binding observes with the same owner as this one.
        super.setLifecycleOwner(lifecycleOwner);
        downloadingStatus.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setActivity(com.melrizo.player.view.main.MainActivity Activity) {
        // Only stored: no dirty bit is set, no rebind is requested, and executeBindings never
        // reads it.
        this.activity = Activity;
    }

    @Override
    public void setViewModel(@Nullable com.melrizo.player.view.main.MainViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float viewModelAlpha = 0.0f;
        com.melrizo.player.view.main.MainViewModel viewModel = this.viewModel;
        ObservableFloat viewModelVolume = null;
        int viewModelShowContentViewVISIBLEViewGONE = 0;
        ObservableBoolean viewModelShowContent = null;
        boolean viewModelShowContentGet = false;
        int viewModelShowOfflineWarningViewVISIBLEViewGONE = 0;
        ObservableBoolean viewModelShowOfflineWarning = null;
        boolean viewModelShowOfflineWarningGet = false;

        // 0x6b joins every bit except 0x4, so a change reported only by the nested binding reads
        // nothing from the view model.
        if ((dirtyFlags & 0x6bL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.volume
                        viewModelVolume = viewModel.volume;
                    }
                    // Re-registers slot 0 on the current volume field; with no view model the slot
                    // is registered with null, the alpha stays 0.0f and the frame becomes fully
                    // transparent.
                    updateRegistration(0, viewModelVolume);
                    if (viewModelVolume != null) {
                        // The volume value is used directly as alpha; for example 0.5f makes the
                        // frame half transparent.
                        viewModelAlpha = viewModelVolume.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showContent
                        viewModelShowContent = viewModel.showContent;
                    }
                    updateRegistration(1, viewModelShowContent);
                    if (viewModelShowContent != null) {
                        viewModelShowContentGet = viewModelShowContent.get();
                    }
                if((dirtyFlags & 0x62L) != 0) {
                    if(viewModelShowContentGet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    // read viewModel.showContent ? View.VISIBLE : View.GONE
                    viewModelShowContentViewVISIBLEViewGONE = ((viewModelShowContentGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showOfflineWarning
                        viewModelShowOfflineWarning = viewModel.showOfflineWarning;
                    }
                    updateRegistration(3, viewModelShowOfflineWarning);
                    if (viewModelShowOfflineWarning != null) {
                        viewModelShowOfflineWarningGet = viewModelShowOfflineWarning.get();
                    }
                if((dirtyFlags & 0x68L) != 0) {
                    if(viewModelShowOfflineWarningGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                    // read viewModel.showOfflineWarning ? View.VISIBLE : View.GONE
                    viewModelShowOfflineWarningViewVISIBLEViewGONE = ((viewModelShowOfflineWarningGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // View.setAlpha exists only from API level 11, so older builds skip the alpha.
            if(getBuildSdkInt() >= 11) {

                    leftFrame.setAlpha(viewModelAlpha);
            }
        }
        if ((dirtyFlags & 0x60L) != 0) {

                // Pushed only when the view model was replaced or everything was invalidated;
                // changes in the observables alone do not resend it.
                this.downloadingStatus.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x68L) != 0) {

                this.offlineIndicator.setVisibility(viewModelShowOfflineWarningViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x62L) != 0) {

                this.bottomFrame.setVisibility(viewModelShowContentViewVISIBLEViewGONE);
        }
        // Runs on every pass so the nested binding flushes its own pending bits, including the
        // view model just set, within this same pass.
        executeBindingsOn(downloadingStatus);
    }

    private MainActivityBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observed slots; index 5 is the nested binding from the include, index 0 is the
        // RotationLayout, and the tagged views have their tags cleared below.
        super(bindingComponent, root, 4
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[6]
            , (com.melrizo.player.view.main.CustomDrawerLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[1]
            , (com.melrizo.player.util.ai.detector.GraphicOverlay) bindings[9]
            , (MainContentBinding) bindings[5]
            , (android.widget.ListView) bindings[10]
            , (com.melrizo.player.view.main.OfflineIndicatorView) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            , (com.melrizo.player.view.main.PowerByMelrizoView) bindings[8]
            , (com.melrizo.player.util.view.RotationLayout) bindings[0]
            );
        this.leftFrame.setTag(null);
        this.overlayFrame.setTag(null);
        // Links the nested binding to this one as its containing binding.
        setContainedBinding(this.downloadingStatus);
        this.offlineIndicator.setTag(null);
        this.bottomFrame.setTag(null);
        this.rotationView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

  /**
   * No id is accepted, so the view model and the activity can only be set through their typed
   * setters.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
