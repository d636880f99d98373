/*
 * Abstract binding for a layout made of an included header binding and a body binding, both
 * exposed as public fields; subclasses implement setViewModel to bind the ConnectivityViewModel
 * kept in the protected viewModel field.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.connectivity.ConnectivityViewModel;

public abstract class ContainerBinding extends ViewDataBinding {
    public final ViewModelBindingBase bodyBinding;
    public final ImageHeaderBinding headerView;
    protected ConnectivityViewModel viewModel;

    protected ContainerBinding(Object bindingComponent, View root, int localFieldCount, ImageHeaderBinding headerView, ViewModelBindingBase bodyBinding) {
        super(bindingComponent, root, localFieldCount);
        this.headerView = headerView;
        this.bodyBinding = bodyBinding;
    }

    public abstract void setViewModel(ConnectivityViewModel viewModel);
}
