package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.adapters.BindingAdapters;
import app.connectivity.DetailInfo;
import app.connectivity.DetailViewModel;

public class ItemInfoBinding extends DetailBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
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

    private long mDirtyFlags = -1;

    public ItemInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, INCLUDES, VIEWS_WITH_IDS));
    }

    private ItemInfoBinding(DataBindingComponent bindingComponent, View root, Object[] dataBindings) {
        super(bindingComponent, root, 1);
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
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DetailViewModel data = this.data;
        DetailInfo dataGetValue = null;
        ObservableField<DetailInfo> dataValue = null;
        String dataValTitle = null;
        String dataValPrice = null;
        String dataValDate = null;
        String dataValName = null;
        String dataValSize = null;
        String dataValCodec = null;
        String dataValStatus = null;
        String dataValType = null;
        String dataValUrl = null;
        String dataValSubtitle = null;
        String dataValDetail = null;

        if ((dirtyFlags & 0x7L) != 0) {
                if (data != null) {
                    // read data.detailInfo
                    dataValue = data.detailInfo;
                }
                updateRegistration(0, dataValue);


                        // read data.detailInfo.get()
                        dataGetValue = (dataValue != null) ? dataValue.get() : null;

                if (dataGetValue != null) {
                    // read data.detailInfo.get().getTitle()
                    dataValTitle = dataGetValue.getTitle();
                    // read data.detailInfo.get().getDate()
                    dataValDate = dataGetValue.getDate();
                    // read data.detailInfo.get().getSize()
                    dataValSize = dataGetValue.getSize();
                    // read data.detailInfo.get().getStatus()
                    dataValStatus = dataGetValue.getStatus();
                    // read data.detailInfo.get().getType()
                    dataValType = dataGetValue.getType();
                    // read data.detailInfo.get().getUrl()
                    dataValUrl = dataGetValue.getUrl();
                    // read data.detailInfo.get().getSubtitle()
                    dataValSubtitle = dataGetValue.getSubtitle();
                    // read data.detailInfo.get().getDetailText()
                    dataValDetail = dataGetValue.getDetailText();
                    // read data.detailInfo.get().getPrice()
                    dataValPrice = dataGetValue.getPrice();
                    // read data.detailInfo.get().getName()
                    dataValName = dataGetValue.getName();
                    // read data.detailInfo.get().getCodec()
                    dataValCodec = dataGetValue.getCodec();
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
    public void setData(@Nullable DetailViewModel data) {
        this.data = data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
}
