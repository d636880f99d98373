/*
 * Shows eleven text lines taken from the DeviceInfo2 held in the model's timerTicks observable
 * field. setData stores the ConnectivityViewModel and flags a rebind. executeBindings then reads
 * the field, registers as its listener and writes one line to each view through
 * BindingAdapters.setText. A later change to the field reaches onFieldChange, which sets a dirty
 * bit so the library runs executeBindings again without another setData call.
 */
package app.ui.binding;
import app.adapters.BindingAdapters;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.connectivity.DeviceInfo2;
import app.connectivity.ConnectivityViewModel;

public class ItemInfoBinding extends DetailBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * This is null, so mapBindings finds each view by the binding tag the layout gives it rather
     * than by id.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = null;

    // views
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final TextView titleView;
    @NonNull
    private final TextView subtitleView;
    @NonNull
    private final TextView detailView;
    @NonNull
    private final TextView priceView;
    @NonNull
    private final TextView nameView;
    @NonNull
    private final TextView sizeView;
    @NonNull
    private final TextView dateView;
    @NonNull
    private final TextView codeView;
    @NonNull
    private final TextView statusView;
    @NonNull
    private final TextView typeView;
    @NonNull
    private final TextView urlView;

    /**
     * The bits mean 0x1 field changed, 0x2 setData called and 0x4 invalidateAll. Starting at -1
     * sets them all, so a pass is pending before the first bind.
     */
    private long mDirtyFlags = -1;

    public ItemInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, INCLUDES, VIEWS_WITH_IDS));
    }

    private ItemInfoBinding(DataBindingComponent bindingComponent, View root, Object[] dataBindings) {
        // One observable slot, filled by updateRegistration(0, ...) with the model's field.
        super(bindingComponent, root, 1);
        // Slots do not follow field order (nameView is 7, sizeView is 4). Each index must match
        // its view's tag in the layout, or the text lands in the wrong view.
        container = (LinearLayout) dataBindings[0];
        container.setTag(null);
        titleView = (TextView) dataBindings[1];
        titleView.setTag(null);
        priceView = (TextView) dataBindings[2];
        priceView.setTag(null);
        dateView = (TextView) dataBindings[3];
        dateView.setTag(null);
        nameView = (TextView) dataBindings[7];
        nameView.setTag(null);
        sizeView = (TextView) dataBindings[4];
        sizeView.setTag(null);
        codeView = (TextView) dataBindings[5];
        codeView.setTag(null);
        statusView = (TextView) dataBindings[6];
        statusView.setTag(null);
        typeView = (TextView) dataBindings[8];
        typeView.setTag(null);
        urlView = (TextView) dataBindings[9];
        urlView.setTag(null);
        subtitleView = (TextView) dataBindings[10];
        subtitleView.setTag(null);
        detailView = (TextView) dataBindings[11];
        detailView.setTag(null);
        setRootTag(root);
        // Sets 0x4 and requests the first pass. With no model yet, that pass hands null to every
        // view.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a bit set while the views are being
        // written survives and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ConnectivityViewModel data = this.data;
        DeviceInfo2 dataGetValue = null;
        ObservableField<DeviceInfo2> dataValue = null;
        String dataValTitle = null;
        String dataValPrice = null;
        String dataValDate = null;
        String dataValName = null;
        String dataValSize = null;
        String dataValCodec = null;
        String dataValStatus = null;
        String dataValType = null;
        CharSequence dataValUrl = null;
        String dataValSubtitle = null;
        String dataValDetail = null;

        // Any of the three bits recomputes every value. For example, setData before the first pass
        // leaves 0x4 | 0x2 = 0x6, and 0x6 & 0x7 = 6, which is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {
                if (data != null) {
                    // read data.detailInfo
                    dataValue = data.timerTicks;
                }
                // Moves the listener to the current field, or drops it when the model is null, so
                // only this field can reach onFieldChange as slot 0.
                updateRegistration(0, dataValue);


                        // read data.detailInfo.get()
                        dataGetValue = (dataValue != null) ? dataValue.get() : null;

                // With no model or an empty field, all values stay null, and null is what each
                // view receives.
                if (dataGetValue != null) {
                    // read data.detailInfo.get().getTitle()
                    dataValTitle = dataGetValue.appVersionLine();
                    // read data.detailInfo.get().getDate()
                    dataValDate = dataGetValue.pairingCodeLine();
                    // read data.detailInfo.get().getSize()
                    dataValSize = dataGetValue.modelLine();
                    // read data.detailInfo.get().getStatus()
                    dataValStatus = dataGetValue.osVersionLine();
                    // read data.detailInfo.get().getType()
                    dataValType = dataGetValue.resolutionLine();
                    // read data.detailInfo.get().getUrl()
                    dataValUrl = dataGetValue.uptimeLine();
                    // read data.detailInfo.get().getSubtitle()
                    dataValSubtitle = dataGetValue.timezoneLine();
                    // read data.detailInfo.get().getDetailText()
                    dataValDetail = dataGetValue.currentTimeLine();
                    // read data.detailInfo.get().getPrice()
                    dataValPrice = dataGetValue.screenNameLine();
                    // read data.detailInfo.get().getName()
                    dataValName = dataGetValue.serialLine();
                    // read data.detailInfo.get().getCodec()
                    dataValCodec = dataGetValue.manufacturerLine();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            BindingAdapters.setText(this.titleView, dataValTitle);
            BindingAdapters.setText(this.subtitleView, dataValSubtitle);
            BindingAdapters.setText(this.detailView, dataValDetail);
            BindingAdapters.setText(this.priceView, dataValPrice);
            BindingAdapters.setText(this.nameView, dataValName);
            BindingAdapters.setText(this.sizeView, dataValSize);
            BindingAdapters.setText(this.codeView, dataValCodec);
            BindingAdapters.setText(this.statusView, dataValStatus);
            BindingAdapters.setText(this.dateView, dataValDate);
            BindingAdapters.setText(this.typeView, dataValType);
            BindingAdapters.setText(this.urlView, dataValUrl);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so other pending bits are dropped. 0x4 alone still passes
            // the 0x7 mask, so nothing is skipped.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeDataField((ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeDataField(ObservableField field, int fieldId) {
        switch (fieldId){
            // fieldId 0 is the all-properties id that ObservableField reports when its value is
            // set. Returning true makes the library request a rebind, while other ids return false
            // and change nothing.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setData(@Nullable ConnectivityViewModel data) {
        // The listener on the old model's field stays in place until the next pass, where
        // updateRegistration moves it to the new field.
        this.data = data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

  /**
   * Rejects every variable id, so setData is the only way to supply the model.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
