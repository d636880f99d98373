/*
 * Shows eight network detail lines from a ConnectivityViewModel. setViewModel stores the model;
 * executeBindings reads its timerTicks observable field, registers it as observed field 0 so later
 * changes mark the binding dirty, and copies eight strings from the DeviceInfo2 it holds into the
 * text views. Dirty bits are 1 for a change in that field, 2 for a new view model and 4 for
 * invalidateAll.
 */
package app.ui.binding;
import adapter.BindingAdapters;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.connectivity.DeviceInfo2;
import app.connectivity.ConnectivityViewModel;

public class TroubleshootingNetworkInfoLayBinding extends ViewModelBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id mapping: all nine views, root included, are found by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private long dirtyFlags = -1L;
    private final TextView codeView;
    private final TextView detailView;
    private final TextView infoView;
    private final TextView nameView;
    private final LinearLayout rootLayout;
    private final TextView statusView;
    private final TextView subtitleView;
    private final TextView titleView;
    private final TextView urlView;

    public TroubleshootingNetworkInfoLayBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, TroubleshootingNetworkInfoLayBinding.sIncludes, TroubleshootingNetworkInfoLayBinding.sViewsWithIds));
    }

    @Override  // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, replacing any bits already set with the full-refresh bit.
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only observed field 0, the timerTicks field registered in executeBindings, can trigger a
        // rebind.
        return localFieldId == 0 ? this.onFieldChanged(((ObservableField)object), fieldId) : false;
    }

    private boolean onFieldChanged(ObservableField observableField, int fieldId) {
        // Property id 0 is the whole-object change an ObservableField reports on set; other ids
        // are ignored.
        if(fieldId != 0) {
            return false;
        }
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    @Override  // app.ui.binding.ViewModelBindingBase
    public void setViewModel(ConnectivityViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            this.dirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        String name = null;
        long flags;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so changes arriving during the pass set
            // new bits and schedule another pass.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ConnectivityViewModel currentViewModel = this.viewModel;
        CharSequence code = null;
        CharSequence description = null;
        String info = null;
        String url = null;
        String title = null;
        String subtitle = null;
        String status = null;
        // 7 covers all three bits, so a field change, a new view model or a full invalidation each
        // re-read the data.
        if((flags & 7L) != 0L) {
            ObservableField observableField = currentViewModel == null ? null : currentViewModel.timerTicks;
            // Re-registering slot 0 drops the listener on a previous view model's field; a null
            // field just removes the registration.
            this.updateRegistration(0, observableField);
            // With no view model, field or value, every string stays null and the views below are
            // given null.
            DeviceInfo2 detailInfo = observableField == null ? null : ((DeviceInfo2)observableField.get());
            if(detailInfo != null) {
                name = detailInfo.wifiTypeLine();
                code = detailInfo.wifiSignalLine();
                description = detailInfo.wifiNetworkLine();
                info = detailInfo.macAddressLine();
                url = detailInfo.hostnameLine();
                title = detailInfo.ethernetIpLine();
                subtitle = detailInfo.wifiIpLine();
                status = detailInfo.wifiChannelLine();
            }
        }
        if((flags & 7L) != 0L) {
            // Views receive lines whose names differ from their own, for example titleView shows
            // ethernetIpLine and nameView shows wifiTypeLine.
            BindingAdapters.setText(this.titleView, title);
            BindingAdapters.setText(this.subtitleView, subtitle);
            BindingAdapters.setText(this.detailView, description);
            BindingAdapters.setText(this.codeView, code);
            BindingAdapters.setText(this.statusView, status);
            BindingAdapters.setText(this.nameView, name);
            BindingAdapters.setText(this.urlView, url);
            BindingAdapters.setText(this.infoView, info);
        }
    }

    @Override  // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    private TroubleshootingNetworkInfoLayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed-field slot, for the timerTicks field.
        super(bindingComponent, root, 1);
        this.rootLayout = (LinearLayout) bindings[0];
        // Each tag is cleared once its view has been found.
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.subtitleView = (TextView) bindings[2];
        this.subtitleView.setTag(null);
        this.detailView = (TextView) bindings[3];
        this.detailView.setTag(null);
        this.codeView = (TextView) bindings[4];
        this.codeView.setTag(null);
        this.statusView = (TextView) bindings[5];
        this.statusView.setTag(null);
        this.nameView = (TextView) bindings[6];
        this.nameView.setTag(null);
        this.urlView = (TextView) bindings[7];
        this.urlView.setTag(null);
        this.infoView = (TextView) bindings[8];
        this.infoView.setTag(null);
        this.setRootTag(root);
        // Sets the full-refresh bit and schedules the first pass after all views are assigned.
        this.invalidateAll();
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
