/*
 * Abstract binding base that only holds a ConnectivityViewModel for subclasses; ContainerBinding
 * uses it as its body type and TroubleshootingNetworkInfoLayBinding implements it.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.connectivity.ConnectivityViewModel;

public abstract class ViewModelBindingBase extends ViewDataBinding {
    protected ConnectivityViewModel viewModel;

    protected ViewModelBindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(ConnectivityViewModel viewModel);
}
