/*
 * Shows twelve text lines taken from the DeviceInfo2 held in the model's timerTicks observable
 * field. setData stores the ConnectivityViewModel and flags a rebind. executeBindings then reads
 * the field, registers as its listener and writes one line to each view through
 * BindingAdapters.setText. When the field later changes, onFieldChange sets a dirty bit, and the
 * library runs executeBindings again with no further setData call.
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

public class SummaryInfoBinding extends SummaryBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * This is null, so mapBindings locates every view by its binding tag in the layout instead of
     * by id.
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
    @NonNull
    private final TextView noteView;

    /**
     * Bit 0x1 means the field changed, 0x2 means setData was called and 0x4 means invalidateAll
     * ran. -1 starts with all of them set, so a pass is pending before anything is bound.
     */
    private long mDirtyFlags = -1;

    public SummaryInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the container at 0 and the twelve text views at 1 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, INCLUDES, VIEWS_WITH_IDS));
    }

    private SummaryInfoBinding(DataBindingComponent bindingComponent, View root, Object[] dataBindings) {
        // One observable slot, which updateRegistration(0, ...) fills with the model's field.
        super(bindingComponent, root, 1);
        container = (LinearLayout) dataBindings[0];
        container.setTag(null);
        titleView = (TextView) dataBindings[1];
        titleView.setTag(null);
        // priceView takes the last slot, 12, and noteView takes slot 9. Every index must match
        // that view's tag in the layout, or the text ends up in the wrong view.
        priceView = (TextView) dataBindings[12];
        priceView.setTag(null);
        dateView = (TextView) dataBindings[2];
        dateView.setTag(null);
        nameView = (TextView) dataBindings[6];
        nameView.setTag(null);
        sizeView = (TextView) dataBindings[3];
        sizeView.setTag(null);
        codeView = (TextView) dataBindings[4];
        codeView.setTag(null);
        statusView = (TextView) dataBindings[5];
        statusView.setTag(null);
        typeView = (TextView) dataBindings[7];
        typeView.setTag(null);
        urlView = (TextView) dataBindings[8];
        urlView.setTag(null);
        subtitleView = (TextView) dataBindings[10];
        subtitleView.setTag(null);
        noteView = (TextView) dataBindings[9];
        noteView.setTag(null);
        detailView = (TextView) dataBindings[11];
        detailView.setTag(null);
        setRootTag(root);
        // Sets 0x4 and asks for the first pass. Before setData is called, that pass gives null to
        // every view.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags together under the lock means a bit set during the view
        // writes is kept and causes one more pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ConnectivityViewModel data = this.data;
        DeviceInfo2 dataGetValue = null;
        ObservableField<DeviceInfo2> dataValue = null;
        CharSequence dataValTitle = null;
        String dataValSubtitle = null;
        String dataValDetail = null;
        CharSequence dataValPrice = null;
        String dataValDate = null;
        String dataValSize = null;
        String dataValCodec = null;
        String dataValStatus = null;
        String dataValName = null;
        String dataValType = null;
        String dataValUrl = null;
        String dataValNote = null;

        // Any of the three bits recomputes all values. For example, a field change alone gives
        // 0x1, and 0x1 & 0x7 = 1, which is nonzero, so all twelve lines are read again.
        if ((dirtyFlags & 0x7L) != 0) {
                if (data != null) {
                    // read data.detailInfo
                    dataValue = data.timerTicks;
                }
                // Points the listener at the current field, or removes it when the model is null.
                // Only the field registered here can reach onFieldChange as slot 0.
                updateRegistration(0, dataValue);


                        // read data.detailInfo.get()
                        dataGetValue = (dataValue != null) ? dataValue.get() : null;

                // When the model or the field's value is null, every value stays null, and each
                // view is given null.
                if (dataGetValue != null) {
                    // read data.detailInfo.get().getSummarySubtitle()
                    dataValSubtitle = dataGetValue.mdmVersionLine();
                    // read data.detailInfo.get().getSummaryNote()
                    dataValNote = dataGetValue.temperatureLine();
                    // read data.detailInfo.get().getSummaryDate()
                    dataValDate = dataGetValue.contentTypeLine();
                    // read data.detailInfo.get().getSummarySize()
                    dataValSize = dataGetValue.createdDateLine();
                    // read data.detailInfo.get().getSummaryStatus()
                    dataValStatus = dataGetValue.pollingLine();
                    // read data.detailInfo.get().getSummaryTitle()
                    dataValTitle = dataGetValue.contentNameLine();
                    // read data.detailInfo.get().getSummaryCodec()
                    dataValCodec = dataGetValue.heartbeatLine();
                    // read data.detailInfo.get().getSummaryPrice()
                    dataValPrice = dataGetValue.heavyContentLine();
                    // read data.detailInfo.get().getSummaryName()
                    dataValName = dataGetValue.scheduleLine();
                    // read data.detailInfo.get().getSummaryType()
                    dataValType = dataGetValue.memoryLine();
                    // read data.detailInfo.get().getSummaryUrl()
                    dataValUrl = dataGetValue.storageLine();
                    // read data.detailInfo.get().getSummaryDetail()
                    dataValDetail = dataGetValue.mutedLine();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            BindingAdapters.setText(this.titleView, dataValTitle);
            BindingAdapters.setText(this.subtitleView, dataValSubtitle);
            BindingAdapters.setText(this.detailView, dataValDetail);
            BindingAdapters.setText(this.priceView, dataValPrice);
            BindingAdapters.setText(this.dateView, dataValDate);
            BindingAdapters.setText(this.sizeView, dataValSize);
            BindingAdapters.setText(this.codeView, dataValCodec);
            BindingAdapters.setText(this.statusView, dataValStatus);
            BindingAdapters.setText(this.nameView, dataValName);
            BindingAdapters.setText(this.typeView, dataValType);
            BindingAdapters.setText(this.urlView, dataValUrl);
            BindingAdapters.setText(this.noteView, dataValNote);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This overwrites any pending bits instead of adding to them. 0x4 on its own passes
            // the 0x7 mask, so the next pass still recomputes everything.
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
            // ObservableField reports fieldId 0, the all-properties id, when its value is set.
            // Returning true makes the library request a rebind, while any other id returns false
            // and changes nothing.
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
        // The previous model's field keeps its listener until the next pass, where
        // updateRegistration moves it to the new field.
        this.data = data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

  /**
   * Every variable id is refused, so the model can be supplied only through setData.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
