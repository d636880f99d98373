package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.connectivity.DetailViewModel;

public abstract class ViewModelBindingBase extends ViewDataBinding {
    protected DetailViewModel viewModel;

    protected ViewModelBindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(DetailViewModel viewModel);
}
