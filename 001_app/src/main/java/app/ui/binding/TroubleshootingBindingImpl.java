/*
 * Binds the troubleshooting screen, whose root LinearLayout includes two sub-layouts that have
 * their own bindings. The model's standardLayout flag goes to BindingAdapters.setVisible for the
 * root, and the same model is handed to both included bindings with setData. Invalidation, the
 * lifecycle owner and pending-work checks are forwarded to the included bindings. Every pass of
 * executeBindings ends by running theirs, so the whole tree updates in one pass.
 */
package app.ui.binding;
import app.binding.BindingAdapters;

import app.connectivity.ConnectivityViewModel;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class TroubleshootingBindingImpl extends TroubleshootingBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Three slots: the root at 0 and the two layouts included in it at 1 and 2. mapBindings builds
    // their bindings, and the constructor casts them to DetailBaseBinding and SummaryBaseBinding.
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    sIncludes
        .setIncludes(0,
            new String[] {"troubleshooting_info1_lay", "troubleshooting_info2_lay"},
            new int[] {1, 2},
            new int[] {com.melrizo.player.R.layout.troubleshooting_info1_lay,
                com.melrizo.player.R.layout.troubleshooting_info2_lay});
    sViewsWithIds = null;
  }

  private final LinearLayout mboundView0;

  // state
  private long mDirtyFlags = -1L;

  public TroubleshootingBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private TroubleshootingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reserves three listener slots, matching the three cases in onFieldChange.
    super(bindingComponent, root, 3
        , (DetailBaseBinding) bindings[1]
        , (SummaryBaseBinding) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Marks this binding as the container of each included binding, so their rebind requests are
    // routed through this one.
    setContainedBinding(this.info1Layout);
    setContainedBinding(this.info2Layout);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x10 appears in both masks of executeBindings. A full invalidation therefore re-reads
      // standardLayout and resends the model, while each included binding is invalidated as well.
      mDirtyFlags = 0x10L;
    }
    info1Layout.invalidateAll();
    info2Layout.invalidateAll();
    requestRebind();
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    // Passes the same owner down, so both included bindings work under the lifecycle this binding
    // uses.
    super.setLifecycleOwner(lifecycleOwner);
    info1Layout.setLifecycleOwner(lifecycleOwner);
    info2Layout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots 0 and 2 set bits 0x1 and 0x4, which no mask in executeBindings tests, so their effect
    // is a pass that ends in executeBindingsOn for both included bindings. Slot 1 sets bit 0x2,
    // which causes standardLayout to be read again.
    switch (localFieldId) {
      case 0 :
        return onChangeInfo1((DetailBaseBinding) object, fieldId);
      case 1 :
        return onChangeFlag((ObservableBoolean) object, fieldId);
      case 2 :
        return onChangeInfo2((SummaryBaseBinding) object, fieldId);
    }
    return false;
  }
  // field id 0 stands for a change of all properties
  private boolean onChangeInfo1(DetailBaseBinding info1, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    return true;
  }
  private boolean onChangeFlag(ObservableBoolean flag, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    return true;
  }
  private boolean onChangeInfo2(SummaryBaseBinding info2, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    return true;
  }

  @Override
  public void setViewModel(ConnectivityViewModel ViewModel) {
    // Bit 0x8 selects both the standardLayout read and the setData calls in the next pass.
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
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
    boolean viewModelShowInfoGet = false;
    ObservableBoolean viewModelShowInfo = null;
    ConnectivityViewModel viewModel = mViewModel;

    // Mask 0x1a is 0x10 | 0x8 | 0x2, meaning full invalidation, a new model or a standardLayout
    // change. With a null model the flag binds as false.
    if ((dirtyFlags & 0x1aL) != 0) {

        if (viewModel != null) {
          viewModelShowInfo = viewModel.standardLayout;
        }
        // Moves slot 1's listener to the current model's standardLayout, or drops it when there is
        // none.
        updateRegistration(1, viewModelShowInfo);

        if (viewModelShowInfo != null) {
          viewModelShowInfoGet = viewModelShowInfo.get();
        }
    }
    if ((dirtyFlags & 0x1aL) != 0) {
      BindingAdapters.setVisible(this.mboundView0, viewModelShowInfoGet);
    }
    // Mask 0x18 leaves out bit 0x2. Toggling standardLayout therefore changes only the root's
    // visibility and does not resend the model.
    if ((dirtyFlags & 0x18L) != 0) {
      info1Layout.setData(viewModel);
      info2Layout.setData(viewModel);
    }
    // Runs each included binding's own pending work in this same pass, after it has received the
    // model.
    executeBindingsOn(info1Layout);
    executeBindingsOn(info2Layout);
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in either included binding also counts, since executeBindings here is what
    // drives them.
    if (info1Layout.hasPendingBindings()) {
      return true;
    }
    if (info2Layout.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
