/*
 * Declares the troubleshooting screen binding: two included sub-bindings, of types
 * DetailBaseBinding and SummaryBaseBinding, plus a ConnectivityViewModel that the concrete class
 * stores through setViewModel and forwards to both.
 */
package app.ui.binding;

import app.connectivity.ConnectivityViewModel;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TroubleshootingBinding extends ViewDataBinding {
  public final DetailBaseBinding info1Layout;

  public final SummaryBaseBinding info2Layout;

  protected ConnectivityViewModel mViewModel;

  protected TroubleshootingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DetailBaseBinding info1Layout, SummaryBaseBinding info2Layout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.info1Layout = info1Layout;
    this.info2Layout = info2Layout;
  }

  public abstract void setViewModel(ConnectivityViewModel viewModel);
}
