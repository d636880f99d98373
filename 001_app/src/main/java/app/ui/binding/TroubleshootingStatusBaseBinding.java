package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.connectivity.ConnectivityViewModel;

public abstract class TroubleshootingStatusBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageHeaderBinding checkingLay;

  @NonNull
  public final ViewModelBindingBase networkInfoLay;

  @Nullable
  protected ConnectivityViewModel viewModel;

  protected TroubleshootingStatusBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageHeaderBinding checkingLay, ViewModelBindingBase networkInfoLay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkingLay = checkingLay;
    this.networkInfoLay = networkInfoLay;
  }

  public abstract void setViewModel(@Nullable ConnectivityViewModel viewModel);
}
