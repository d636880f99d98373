/*
 * Declares the bindable ConnectivityViewModel slot and the setData contract. ItemInfoBinding
 * implements setData by storing the model in the protected field, then reads it back when it
 * rebinds.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.connectivity.ConnectivityViewModel;

public abstract class DetailBaseBinding extends ViewDataBinding {
    public abstract void setData(@Nullable ConnectivityViewModel data);

    @Bindable
    protected ConnectivityViewModel data;

    protected DetailBaseBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
